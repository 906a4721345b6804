/*
 * Receives the broadcast sent when a push notification is tapped. For the open-url action it reads
 * the url from the intent data and the title from the "title" extra. Web urls open in
 * GamePageActivity, and anything else goes to UrlOpener. Other actions are ignored, including the
 * action-less tap intents built without a url.
 */
package com.braranor.u.game.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranor.u.game.helper.UrlOpener;
import com.braranor.u.game.ui.activitys.GamePageActivity;
import com.braranor.u.game.util.UrlUtils;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String ACTION_PREFIX = "com.web.h5.game.intent.";
    /**
     * Must equal the action set in FirebaseNotificationService.buildOpenUrlIntent, since that
     * match is all that marks a tap intent.
     */
    public static final String ACTION_OPEN_URL = ACTION_PREFIX + "OPENURL";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if (ACTION_OPEN_URL.equals(action)) {
            String url = intent.getDataString();
            String title = intent.getStringExtra("title");
            if (UrlUtils.isWebUrl(url)){
                GamePageActivity.startActivity(context,url,title);
            }else{
                UrlOpener.open(context, url);
            }

        }
    }
}
