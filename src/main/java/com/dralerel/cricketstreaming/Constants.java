/*
 * Holds the meeting web domain and the app key and secret strings.
 */
package com.dralerel.cricketstreaming;

public interface Constants {

    String WEB_DOMAIN = "zoom.us";

    String APP_KEY = "YOUR_APP_KEY";

    String APP_SECRET = "YOUR_APP_SECRET";
}
