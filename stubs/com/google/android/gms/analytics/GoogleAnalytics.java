// Stand-in for Google Analytics (needs Google's servers): hands out trackers that only log.
package com.google.android.gms.analytics;

import android.content.Context;

/** Source of trackers. */
public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
