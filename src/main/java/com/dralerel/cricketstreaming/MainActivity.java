/*
 * Entry screen that implements both fragments' listeners and hosts their login and register forms;
 * onCreate initialises the shared video-meeting SDK singleton before setting the layout, and
 * fragment callbacks are accepted without any action.
 */
package com.dralerel.cricketstreaming;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import us.zoom.sdk.ZoomSDK;

public class MainActivity extends AppCompatActivity
        implements LoginFragment.OnFragmentInteractionListener, RegisterFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZoomSDK.getInstance().initialize(this, Constants.APP_KEY, Constants.APP_SECRET, Constants.WEB_DOMAIN);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
