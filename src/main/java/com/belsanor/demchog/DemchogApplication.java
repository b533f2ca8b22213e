package com.belsanor.demchog;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.belsanor.demchog.service.UpdateService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the running instance and the analytics tracker, and starts the new-books
 * update once per launch. The database is opened by model.bd.ContentProvider.
 */
public class DemchogApplication extends Application {

    /**
     * No tracking id is known to this project.
     */
    private static final String TRACKING_ID = "";

    private static DemchogApplication instance;

    private static Tracker tracker;

    public static DemchogApplication getInstance() {
        return instance;
    }

    /**
     * The tracker is created on first use.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(instance).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // UpdateService enters the foreground itself from Android O on, so it is started as a
        // foreground service there, as DownloadService.startService does.
        ContextCompat.startForegroundService(this, new Intent(this, UpdateService.class));
    }
}
