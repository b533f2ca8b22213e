// Stand-in for Firebase Cloud Messaging (needs Google's servers): a message built from a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

/** A push message; its notification part comes from the gcm.notification.title/body extras. */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Returns the notification part, or null when the message has no title and no body. */
    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    /** A message's notification part. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
