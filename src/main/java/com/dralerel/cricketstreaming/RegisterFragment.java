/*
 * Registration screen that collects a username, password, full name and phone and sends them
 * through AttemptLogin in registration mode. onCreateView wires the four fields, resolves the
 * device id and endpoint, and installs the click handler. All reply handling, including dialogs
 * and re-enabling the button, happens in AttemptLogin. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.dralerel.cricketstreaming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.UUID;

public class RegisterFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private UUID uuid;
    private String s_uuid;
    private Button btnRegister;
    private EditText editName,editPassword,editFullname,editPhone;
    ProgressDialog progressDialog;
    int i=0;
    String URL;
    DeviceUuidFactory deviceUuidFactory;
    DialogManager alertDialog;
    SessionManagement session;
    private Activity act;
    AttemptLogin attemptLogin;
    HashMap <String,String> userDetails;

    public RegisterFragment() {
        // Required empty public constructor
    }
    /**
     * Stores both strings in the arguments bundle, which onCreate reads back after any
     * re-creation.
     */
    public static RegisterFragment newInstance(String param1, String param2) {
        RegisterFragment fragment = new RegisterFragment();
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
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        act = this.getActivity();
        session = new SessionManagement(getActivity().getApplicationContext());
        alertDialog = new DialogManager();
        progressDialog=new ProgressDialog(getActivity());
        deviceUuidFactory = new DeviceUuidFactory(getActivity().getApplicationContext());
        editPassword=view.findViewById(R.id.regPassword);
        editName=view.findViewById(R.id.regName);
        editFullname=view.findViewById(R.id.regFullName);
        editPhone=view.findViewById(R.id.regPhn);
        URL=getResources().getString(R.string.base_url);
        btnRegister=view.findViewById(R.id.btnRegister);
        uuid = deviceUuidFactory.getDeviceUuid();
        // Sent as the uuid field, so the registration request carries this device's id.
        s_uuid = uuid.toString();
        userDetails = session.getUserDetails();

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must hold non-empty text; unlike login, the button is not
                // disabled first, so it stays tappable while a request runs.
                if(!editName.getText().toString().equals("") && !editPassword.getText().toString().equals("")&& !editFullname.getText().toString().equals("")&& !editPhone.getText().toString().equals("")){

                    // Flag 1 makes AttemptLogin post the registration fields; passing btnRegister
                    // lets it re-enable this button, which has no effect here since it was never
                    // disabled.
                    attemptLogin = new AttemptLogin(act,1,URL,alertDialog,session,btnRegister);
                    // The order matters because AttemptLogin reads phone at index 2 and full name
                    // at index 3; phone "555" therefore arrives as the phone field.
                    attemptLogin.execute(editName.getText().toString(),editPassword.getText().toString(),editPhone.getText().toString(),editFullname.getText().toString(),s_uuid);
                }else{
                    // Nothing is sent when any field is empty, and only this toast appears.
                    Toast.makeText(act.getApplicationContext(),"Please Enter All required Data.",Toast.LENGTH_SHORT).show();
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
        // A host without the listener fails here at attach time rather than at a later callback.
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
        // Clearing the listener on detach makes onButtonPressed do nothing until the next attach.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
