package com.belsanor.demchog.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belsanor.demchog.ui.activity.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler passing messages to MainActivity.handleMessageInHandler; it holds the activity
 * weakly, so it does not keep a finished activity alive.
 */
public class HandlerMessageMainActivity extends Handler {

    private final WeakReference<MainActivity> activity;

    public HandlerMessageMainActivity(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity mainActivity = activity.get();
        if (mainActivity != null) {
            mainActivity.handleMessageInHandler(msg);
        }
    }
}
