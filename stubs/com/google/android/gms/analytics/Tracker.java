// Stand-in for Google Analytics (needs Google's servers): only logs.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Writes screen names and hits to the log and sends nothing. */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
        Log.d("Tracker", "screen " + screenName);
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "send " + hit);
    }
}
