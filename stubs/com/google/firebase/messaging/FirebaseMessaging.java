// Stand-in for Firebase Cloud Messaging (needs Google's servers): subscribes to nothing.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

/** Topic subscriptions succeed at once without reaching any server. */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribeToTopic " + topic);
        return new Task<>(null);
    }
}
