/*
 * Shows the match list from a successful login and joins the chosen match as a meeting through the
 * meeting SDK. initializeAll runs first, loading the intent extras and views that onCreate then
 * uses to fill the list. Tapping a name finds its entry and joins with its matchid and pass. Each
 * join restarts a single scheduled executor that posts the username and device id every 20
 * seconds. A reply with success 0 leaves any running meeting, clears the session and closes the
 * screen. Logout, that reply and the next join each shut the executor down.
 */
package com.dralerel.cricketstreaming;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.ZoomSDK;

public class NewActivity extends AppCompatActivity {

    ArrayList<HashMap<String, String>> matches;
    Bundle extras;
    TextView personal_msg;
    String expirymsg;
    String personalmsg;
    TextView expiry_msg;
    String accmanager;
    FloatingActionButton logout;
    ListView datalist;
    ArrayList<String> matchNames;
    SessionManagement session;
    String uname_db;
    String URL;
    DialogManager alertDialog;
    HashMap<String, String> userDetails;
    String sessionUsername;
    DeviceUuidFactory deviceUuidFactory;
    private UUID uuid;
    JSONParser jsonParser = new JSONParser();
    int pauseFlag = 0;
    MeetingService meetingService;
    /**
     * Static, so the periodic check keeps running after this activity finishes until timer(),
     * logout or a success-0 reply shuts it down.
     */
    static ScheduledExecutorService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);


        initializeAll();


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {

                session.logoutUser();
                // Stopping the executor ends the periodic checks, which would otherwise outlive
                // this activity.
                if (service != null) service.shutdownNow();
                Toast.makeText(getApplicationContext(), "Logout Successful. Exiting App.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Names are added in reply order, so list position i shows the entry at matches.get(i).
        for (int i = 0; i < matches.size(); i++) {
            matchNames.add(i, matches.get(i).get("name"));
        }


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.listview_text, matchNames);
        datalist.setAdapter(arrayAdapter);
        datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                // The lookup goes by display text rather than by position, so with duplicate names
                // the first case-insensitive match wins.
                HashMap<String, String> match = findMatch(selectedItem);
                if (match == null) {
                    Log.e("Hash not found.", "Cannot find given string in List.");
                } else {
                    joinMeetingCustom(match.get("matchid"), match.get("pass"));
                }
            }
        });
    }

    public void initializeAll() {
        alertDialog = new DialogManager();
        session = new SessionManagement(getApplicationContext());
        matchNames = new ArrayList<>();
        deviceUuidFactory = new DeviceUuidFactory(getApplicationContext());
        extras = getIntent().getExtras();
        // These are the extras AttemptLogin attaches on success code 2, and the reads below depend
        // on them being present.
        matches = (ArrayList<HashMap<String, String>>) extras.getSerializable("List");
        uname_db = (String) extras.getSerializable("uname_db");
        accmanager = (String) extras.getSerializable("accmanager");
        expirymsg = (String) extras.getSerializable("expiry_msg");
        personalmsg = (String) extras.getSerializable("personal_msg");
        expiry_msg = findViewById(R.id.expiry_msg);
        personal_msg = findViewById(R.id.personal_msg);
        expiry_msg.setText(expirymsg);
        datalist = findViewById(R.id.matchlist);
        logout = findViewById(R.id.logOutBtn);
        URL = getResources().getString(R.string.base_url);
        userDetails = session.getUserDetails();
        sessionUsername = userDetails.get("username");
        uuid = deviceUuidFactory.getDeviceUuid();

        // The value "No Msg" leaves the personal message view showing its layout text.
        if (!personalmsg.equals("No Msg")) {
            personal_msg.setText(personalmsg);
        }
    }
    public void joinMeetingCustom(String meeting_id,String meeting_pass){
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Without an initialized SDK the user sees only a retry toast and no session checker is
        // started.
        if (!zoomSDK.isInitialized()) {
            Toast.makeText(getApplicationContext(), "Something went wrong. Try again.", Toast.LENGTH_LONG).show();
            return;
        }
        meetingService = zoomSDK.getMeetingService();
        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.no_driving_mode = true;
        opts.no_invite=true;
        opts.no_meeting_end_message=true;
        opts.custom_meeting_id="Live 365";
        opts.no_bottom_toolbar=true;
        opts.no_dial_in_via_phone=true;
        opts.no_dial_out_to_phone=true;
        opts.no_disconnect_audio=true;
        opts.no_share=true;
        opts.meeting_views_options=120;
        // The display name is the username from the login reply, not the text the user typed.
        String disp_name = uname_db;
        Log.e("JOINMEETING", meeting_id + " " + disp_name);
        int ret = meetingService.joinMeeting(getApplicationContext(), meeting_id, disp_name, meeting_pass, opts);

        MeetingSettingsHelper meetingSettings = zoomSDK.getMeetingSettingsHelper();
        meetingSettings.setTurnOffMyVideoWhenJoinMeeting(true);
        meetingSettings.setGalleryVideoViewDisabled(true);
        meetingSettings.setHideNoVideoUsersEnabled(true);
        meetingSettings.setMuteMyMicrophoneWhenJoinMeeting(true);
        meetingSettings.setNoVideoTileOnShareScreenEnabled(true);
        // Each join restarts the session checker.
        timer();
        Log.i("SOMETHING", "onClickBtnJoinMeeting, ret=" + ret);
    }
    private void timer() {
        // Shutting down any earlier executor keeps at most one checker running across repeated
        // joins.
        if (service != null) service.shutdownNow();
        service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Ticks are skipped while no session is stored, and each tick creates a new
                // AsyncTask because a task can be executed only once.
                if(session.isLoggedIn()&&pauseFlag==0){
                    AutoSessionChecker checker = new AutoSessionChecker();
                    checker.execute(sessionUsername,uuid.toString());
                }
            }
        },0,20,TimeUnit.SECONDS);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPause() {
        super.onPause();
        NewActivity.this.finish();
    }
    /**
     * Linear scan that returns the first entry whose name equals the text ignoring case, or null
     * when none does.
     */
    private HashMap<String, String> findMatch(String name) {
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).get("name").equalsIgnoreCase(name)) {
                return matches.get(i);
            }
        }
        return null;
    }
    class AutoSessionChecker extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] args) {
            String send_uuid = (String)args[1];
            String username = (String)args[0];
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("uuid", send_uuid));
            // Posts to the same base endpoint as login, but sends only the username and uuid.
            JSONObject json = jsonParser.makeHttpRequest(URL, "POST", params);
            return json;
        }
        @Override
        protected void onPostExecute(Object result) {
            // A null reply is ignored, so the next tick simply tries again.
            if (result == null) return;
            try
            {
                JSONObject tempResult = new JSONObject(result.toString());
                // Success 0 leaves the meeting if one is active, clears the session, stops the
                // checker and closes this screen, while 1 changes nothing.
                if(tempResult.getInt("success")==0){
                    if (meetingService.getMeetingStatus() == MeetingService.MEETING_STATUS_INMEETING) {
                        meetingService.leaveCurrentMeeting(true);
                    }
                    if(session.isLoggedIn()) {
                        session.logoutUser();
                    }
                    service.shutdownNow();
                    finish();
                }else if(tempResult.getInt("success")==1){

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
