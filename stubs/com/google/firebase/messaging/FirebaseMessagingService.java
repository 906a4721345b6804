/*
 * Stand-in for the Firebase Cloud Messaging client service, which no registry here serves. There
 * is no push server: each Intent the service is started with is delivered as one RemoteMessage to
 * onMessageReceived, on the main thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Called with a new registration token; this stand-in has none to give.
     */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This runs on the main thread here, while Firebase calls it on a background thread.
            onMessageReceived(new RemoteMessage(intent));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
