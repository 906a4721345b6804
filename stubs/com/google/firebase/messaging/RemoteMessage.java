/*
 * Stand-in for a Firebase Cloud Messaging message, built from the Intent that starts the
 * messaging service: its string extras are the data map, and the extra NOTIFICATION_BODY, when
 * present, is the body of the notification part.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static final String NOTIFICATION_BODY = "notification_body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (NOTIFICATION_BODY.equals(key)) {
                    body = (String) value;
                } else if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        notification = body != null ? new Notification(body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification part, or null.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * Only the body is kept, while Firebase's Notification also carries a title and more.
     */
    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
