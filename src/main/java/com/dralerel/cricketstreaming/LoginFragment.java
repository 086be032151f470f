/*
 * Login screen that reads a username and password, hands them to AttemptLogin in login mode, and
 * leaves all reply handling to AttemptLogin. onCreateView wires the views, resolves the device id
 * and endpoint, and pre-fills the fields from a saved session. The sign-in button is disabled on
 * tap. It is re-enabled here when input is empty, or by AttemptLogin once the reply arrives. The
 * host activity must implement OnFragmentInteractionListener, or attaching fails.
 */
package com.dralerel.cricketstreaming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.UUID;

public class LoginFragment extends Fragment  {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private UUID uuid;
    private String s_uuid;
    private Button btnSignIn;
    private EditText editPassword,editName;
    JSONParser jsonParser=new JSONParser();
    ProgressDialog progressDialog;
    private static String TAG="Live 365";
    int i=0;
    String URL;
    DeviceUuidFactory deviceUuidFactory;
    DialogManager alertDialog;
    SessionManagement session;
    private Activity act;
    AttemptLogin attemptLogin;
    HashMap <String,String> userDetails;

    public LoginFragment() {
        // Required empty public constructor
    }
    /**
     * Packs both strings into the arguments bundle so they survive re-creation, and onCreate reads
     * them back into mParam1 and mParam2.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        act = this.getActivity();
        act.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        session=new SessionManagement(getActivity().getApplicationContext());
        alertDialog = new DialogManager();
        progressDialog=new ProgressDialog(getActivity());
        deviceUuidFactory = new DeviceUuidFactory(getActivity().getApplicationContext());
        editPassword=view.findViewById(R.id.editPassword);
        editName=view.findViewById(R.id.editName);
        URL=getResources().getString(R.string.base_url);
        btnSignIn=view.findViewById(R.id.btnSignIn);
        // The string form of this id is sent with every login attempt as the uuid field.
        uuid = deviceUuidFactory.getDeviceUuid();
        s_uuid = uuid.toString();

        userDetails = session.getUserDetails();
        // A stored session pre-fills both fields with the saved trimmed credentials, so signing in
        // again takes one tap.
        if (session.isLoggedIn()){
        Log.e("Inside AttemptLogin","sessionLoggedIn");
        editName.setText(userDetails.get("username"));
        editPassword.setText(userDetails.get("password"));
        }
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks repeat taps from starting parallel requests until one of
                // the result paths re-enables the button.
                btnSignIn.setEnabled(false);
                // Only exactly empty text is rejected; a name made of spaces passes here, and
                // AttemptLogin trims it to an empty string before posting.
                if(!editName.getText().toString().equals("") && !editPassword.getText().toString().equals("")){
                    Log.e("Inside Btn click","INSIDE BRO");
                    attemptLogin = new AttemptLogin(act,0,URL,alertDialog,session,btnSignIn);
                    // Empty strings fill the phone and full-name slots so the device id stays at
                    // index 4, where AttemptLogin reads it.
                    attemptLogin.execute(editName.getText().toString(),editPassword.getText().toString(),"","",s_uuid);
                }else{
                    Toast.makeText(act.getApplicationContext(),"Please Enter Username/Password",Toast.LENGTH_SHORT).show();
                    btnSignIn.setEnabled(true);
                }

            }
        });
        return  view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here makes a host without the listener fail at attach time instead of at the
        // first callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach makes onButtonPressed do nothing until the next attach.
        mListener = null;
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
