package com.belsanor.demchog.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the player and push notifications: brings the app forward, starting MainActivity when
 * the app is not running, and finishes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As the root of its task, this activity was started with no app screen running.
        if (isTaskRoot()) {
            startActivity(MainActivity.getIntent(this));
        }
        finish();
    }
}
