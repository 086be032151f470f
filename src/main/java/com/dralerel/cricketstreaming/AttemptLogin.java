/*
 * Sends a login or registration POST on a background thread and turns the JSON reply into UI
 * actions on the calling activity. The constructor captures the activity, the mode flag, the
 * endpoint, the dialog helper, the session store and the caller's button. execute() then takes
 * five strings in a fixed order: name, password, phone, full name and device id. doInBackground
 * builds the form fields for the mode, and onPostExecute branches on the reply's "success" code.
 * Only code 2 stores the session and opens NewActivity, and every branch re-enables the button.
 */
package com.dralerel.cricketstreaming;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

class AttemptLogin extends AsyncTask {
    Button btn;
    String s_uname;
    String s_pass;
    HashMap <String,String> userDetails;
    SessionManagement session;
    ProgressDialog progressDialog;
    Activity act;
    /**
     * Filled from a code-2 reply and passed as extras to NewActivity, which uses uname_db as the
     * meeting display name.
     */
    String uname_db;
    String accmanager;
    String personalmsg;
    /**
     * 0 posts login fields and 1 posts registration fields; any other value posts nothing and
     * returns null.
     */
    int LRFlag;
    JSONParser jsonParser;
    DialogManager alertDialog;
    private static String URL;

    public AttemptLogin(Activity act, int LRflag, String URL,DialogManager alertDialog,SessionManagement session,Button btn)
    {
        this.act=act;
        this.LRFlag = LRflag;
        this.URL = URL;
        this.btn=btn;
        this.alertDialog=alertDialog;
        this.session=session;
        progressDialog=new ProgressDialog(act);
        jsonParser=new JSONParser();
    }

    @Override
    protected Object doInBackground( Object[] args) {
        // Stays 0 when the package lookup fails, and 0 is then sent as version_no in login mode.
        int version_no = 0;
        JSONObject json=null;
        Log.e("Inside AttemptLogin","doInBackground");
        // Indexes follow the callers' execute order; login passes empty strings at 2 and 3, which
        // mode 0 reads but never sends.
        String send_uuid = (String)args[4];
        String fullname = (String)args[3];
        String phn = (String)args[2];
        String password = (String)args[1];
        String name = (String)args[0];
        try{
            version_no = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
        }catch(Exception e){
            Log.e("Version fetch","Exception in version fetching"+e);
        }

        // onPostExecute stores these trimmed copies in the session, while the password posted
        // below is the untrimmed argument.
        s_uname = name.trim();
        s_pass = password.trim();

        name = name.trim();
        fullname = fullname.trim();
        if(LRFlag == 0){
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("username", name));
            param.add(new BasicNameValuePair("password", password));
            param.add(new BasicNameValuePair("uuid", send_uuid));
            param.add(new BasicNameValuePair("version_no", Integer.toString(version_no)));
            param.add(new BasicNameValuePair("device", "android"));
            Log.e("INSIDE LOGIN","URL:  "+URL);
            Log.e("Version Details",Integer.toString(version_no)+"---------------");
            json=jsonParser.makeHttpRequest(URL, "POST", param);
        }
        else if(LRFlag == 1){
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("username", name));
            param.add(new BasicNameValuePair("fullname", fullname));
            param.add(new BasicNameValuePair("phone", phn));
            param.add(new BasicNameValuePair("password", password));
            param.add(new BasicNameValuePair("uuid", send_uuid));
            json=jsonParser.makeHttpRequest(URL, "POST", param);
        }
        return json;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Please Wait...");
        super.onPreExecute();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onPostExecute(Object result) {

        try
        {
            Log.e("Inside AttemptLogin","onPostExecute"+result);
            progressDialog.hide();
            // Re-parses the reply from its text; a null result makes toString() throw, which lands
            // in the catch with the generic error.
            JSONObject  tempResult = new JSONObject(result.toString());

            // The ladder checks 1 (show message), 2 (start session), 3 (update prompt), and sends
            // every other code, including 0, to the final branch.
            if(tempResult.getInt("success") == 1)
            {
                alertDialog.showAlertDialog(act, "Message", tempResult.getString("message"), true);
                if(!btn.isEnabled())
                    btn.setEnabled(true);

            }
            else if(tempResult.getInt("success") ==  2)
            {
                Toast.makeText(act.getApplicationContext(), tempResult.getString("message"), Toast.LENGTH_LONG).show();


                userDetails = session.getUserDetails();

                // For username "u1" and message "X" this builds "Hi u1. You have X", which
                // NewActivity shows as its expiry text.
                String msg = "Hi "+tempResult.getString("username")+". You have "+tempResult.getString("message");
                JSONArray jsonArray = tempResult.getJSONArray("matchlist");
                ArrayList<HashMap<String,String>> matches = new ArrayList<>();
                // The session is stored before the match list is parsed, so a malformed matchlist
                // still leaves credentials saved while the catch reports an error.
                session.createLoginSession(s_uname, s_pass);

                // Each element is read as text and re-parsed;
                // [{"matchid":"7","pass":"p","name":"A"}] yields one map with those keys, which
                // NewActivity lists by name.
                for(int i=0;i<jsonArray.length();i++)
                {
                    HashMap<String,String> match = new HashMap<>();
                    JSONObject matchobject = new JSONObject(jsonArray.getString(i));
                    match.put("matchid",matchobject.getString("matchid"));
                    match.put("pass", matchobject.getString("pass"));
                    match.put("name",matchobject.getString("name"));
                    matches.add(match);
                }
                uname_db = tempResult.getString("username");
                accmanager = tempResult.getString("accmanager");
                personalmsg = tempResult.getString("per_msg");


                Intent i = new Intent(act.getBaseContext(),NewActivity.class);
                i.putExtra("List",matches);
                i.putExtra("uname_db",uname_db);
                i.putExtra("accmanager",accmanager);
                i.putExtra("expiry_msg",msg);
                i.putExtra("personal_msg",personalmsg);
                // Needed because the activity is started from the application context rather than
                // from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.getApplicationContext().startActivity(i);
                if(!btn.isEnabled())
                    btn.setEnabled(true);
                act.finish();

            }
            else if(tempResult.getInt("success") == 3){
                alertDialog.showAlertDialog(act, "Update",  "App Update Required. Update Now?", true);
                if(!btn.isEnabled())
                    btn.setEnabled(true);
            }
            else
            {
                alertDialog.showAlertDialog(act, "Message", tempResult.getString("message"), false);
                if(!btn.isEnabled())
                    btn.setEnabled(true);
            }
        }
        catch (Exception e)
        {
            // A missing key or a parse failure ends here, so the user still gets a retry prompt
            // and the button back.
            alertDialog.showAlertDialog(act, "Message", "Something Went Wrong. Try Again.", false);
            if(!btn.isEnabled())
                btn.setEnabled(true);
            e.printStackTrace();
        }
    }
}
