/*
 * Turns incoming FCM data messages into notifications and builds the intent that a tap on them
 * delivers. onMessageReceived drops messages with an empty data map, then reads the "notifyType"
 * key. With no value it posts a plain notification through
 * NotificationHelper.sendSoundNotification; "subject" posts a big-picture one through
 * sendBigPictureNotification; any other value posts nothing. Both paths pass buildOpenUrlIntent's
 * result as the tap intent and getNotificationIcon as the small icon. onNewToken hands each new
 * registration token to logToken after the superclass call.
 */
package com.braranor.u.game.notification;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braranor.u.game.util.UrlUtils;
import com.web.h5.game.R;

import java.util.Map;

/**
 * Handles incoming FCM messages and shows them as notifications.
 */
public class FirebaseNotificationService extends FirebaseMessagingService {
    private void logToken(String token) {
    }

    /**
     * With an empty or null url the intent gets no action or data, so NotificationReceiver ignores
     * the tap. Market urls keep their form, while any other url first goes through
     * UrlUtils.addHttpPrefix before it is parsed into the intent's data.
     */
    public Intent buildOpenUrlIntent(String url, String title) {
        /**
         * Intent delivered to NotificationReceiver when the notification is tapped.
         * Its data is the url from the push message.
         */
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        boolean canOpenUrl = !TextUtils.isEmpty(url);
        if (canOpenUrl) {
            if (!UrlUtils.isMarketUrl(url)){
                url = UrlUtils.addHttpPrefix(url);
            }

            intent.setAction(NotificationReceiver.ACTION_OPEN_URL);
            intent.setData(Uri.parse(url));
            intent.putExtra("title",title);
        }
        return intent;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data;
        if (message.getData().size() > 0) {
            data = message.getData();
        } else {
            return;
        }

        String notifyType = data.get("notifyType");
        if (TextUtils.isEmpty(notifyType)) {
            // The body is the one field taken from the notification part. Without that part it is
            // null, and sendSoundNotification then returns without posting.
            String body = message.getNotification() != null ? message.getNotification().getBody() : null;

            NotificationHelper.getInstance(this).sendSoundNotification(this, data.get("title"), body,data.get("icon"),buildOpenUrlIntent(data.get("url"),data.get("title")),getNotificationIcon());
        } else {
            if (notifyType.equals("subject")) {
                String url = data.get("url");
                String smallPicUrl = data.get("icon");
                String bigPicUrl = data.get("largeIcon");
                String ticker = data.get("ticker");
                String contentTitle = data.get("contentTitle");
                String contentText = data.get("contentText");
                String contentInfo = data.get("contentInfo");
                String bigTitle = data.get("bigContentTitle");
                String summaryText = data.get("summaryText");
                NotificationHelper.getInstance(this).sendBigPictureNotification(this,smallPicUrl,bigPicUrl,ticker,contentTitle,contentText,contentInfo,bigTitle,summaryText,buildOpenUrlIntent(url,contentTitle),getNotificationIcon());
            }
        }
    }

    /**
     * This resource is also decoded as the large icon when a notification has no image of its own.
     */
    public int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        logToken(token);
    }
}
