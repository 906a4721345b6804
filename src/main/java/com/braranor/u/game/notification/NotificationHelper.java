/*
 * Posts push notifications through the system NotificationManager from one lazily created shared
 * instance. On Android O and later the constructor registers the "push" channel, and both builders
 * are created on that channel id. The two public senders check their inputs, wrap the tap intent
 * in a broadcast PendingIntent and fetch images through ImageLoader inside
 * MainThreadHelper.runBlocking. They then call a synchronized build method that posts the result.
 * Both build methods draw ids from one static counter that cycles from 1 to 10, so an eleventh
 * notification replaces the one shown with the same id.
 */
package com.braranor.u.game.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.braranor.u.game.util.ImageLoader;
import com.braranor.u.game.helper.MainThreadHelper;
import com.web.h5.game.R;

public class NotificationHelper {
    /**
     * Holds the last id handed out, and is 0 until the first post. It is static, so both
     * notification kinds share it.
     */
    private static int notificationId = 0;
    /**
     * Upper bound of the id cycle: after 10 the counter goes from 11 back to 1, so at most ten
     * notifications from here are shown at once.
     */
    private static int maxNotificationId = 10;
    private NotificationManager notificationManager;
    private static NotificationHelper instance;

    /**
     * Only the first caller's context is used, to look up the NotificationManager and the channel
     * name. Later calls get the same instance whatever context they pass.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }


    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("push", context.getResources().getString(R.string.u_game_push), NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Synchronized on the helper so that the counter step and the notify call, made from image
     * callbacks, don't interleave between threads. The notification is auto-cancelled, so a tap
     * removes it.
     */
    private synchronized void buildBigPictureNotification(final Context context, PendingIntent pendingIntent, final String ticker, final String contentTitle,
                                             final String contentText, final String contentInfo, final String bigTitle, final String summaryText,final Bitmap bitmapSmall, Bitmap bitmapBig, final int iconId) {
        ++notificationId;
        if (notificationId > maxNotificationId) {
            notificationId = 1;
        }
        NotificationCompat.Builder notifyBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyBuilder = new NotificationCompat.Builder(context, "push");
        } else {
            notifyBuilder = new NotificationCompat.Builder(context);
        }
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(bigTitle).setSummaryText(summaryText).bigPicture(bitmapBig);
        // DEFAULT_ALL asks for the default sound, vibration and lights. On Android O and later the
        // "push" channel's settings decide these instead.
        notifyBuilder.setLargeIcon(bitmapSmall).setSmallIcon(iconId).setTicker(ticker).setContentInfo(contentInfo).setContentTitle(contentTitle).setContentText(contentText)
                .setStyle(bigPictureStyle).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent).build();
        notificationManager.notify(notificationId, notifyBuilder.build());
    }

    /**
     * Second stage of the big-picture path. It loads the large image, then posts only when both it
     * and the small bitmap are non-null, so a failed load of either image drops the notification
     * without a trace.
     */
    private void loadImageAndBuildBigPicture(final Bitmap bitmapSmall, final Context context, final String bigPicUrl, final PendingIntent pendingIntent, final String ticker, final String contentTitle,
                                             final String contentText, final String contentInfo, final String bigTitle, final String summaryText, final int iconId) {
        ImageLoader.loadBitmap(context, bigPicUrl, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(final  Bitmap bigBitmap) {
                if (bigBitmap != null && bitmapSmall != null) {
                    buildBigPictureNotification(context, pendingIntent,ticker,contentTitle, contentText,contentInfo, bigTitle,summaryText, bitmapSmall, bigBitmap, iconId);
                }
            }
        });
    }

    /**
     * Unlike the big-picture path, a missing bitmap still posts, because the large icon falls back
     * to the iconId resource. The sound uri is set per notification, which only takes effect below
     * Android O, where no channel governs it.
     */
    private synchronized void buildSoundNotification(Bitmap bitmap, final Context context, String title, String content, Uri soundUri, PendingIntent pendingIntent,final int iconId) {
        ++notificationId;
        if (notificationId > maxNotificationId) {
            notificationId = 1;
        }
        NotificationCompat.Builder notifyBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyBuilder = new NotificationCompat.Builder(context, "push");
        } else {
            notifyBuilder = new NotificationCompat.Builder(context);
        }
        notifyBuilder.setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(content).setAutoCancel(true)
                       .setSound(soundUri)
                .setContentIntent(pendingIntent);
        Bitmap display = bitmap == null ? BitmapFactory.decodeResource(context.getResources(), iconId) : bitmap;
        notifyBuilder.setLargeIcon(display);
        notificationManager.notify(notificationId, notifyBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String name, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
        // The channel id must match the "push" id passed to the builders, or notifications posted
        // on Android O and later are not shown.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Returns without notifying when title or content is empty. When iconUrl is given, the
     * notification is posted only after the image callback fires.
     */
    public void sendSoundNotification(final Context context, final String title, final String content,final String iconUrl, Intent intent,final int iconId) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        // Request code 0 makes every call share one PendingIntent slot for this intent's action
        // and data; FLAG_UPDATE_CURRENT gives a later tap intent with the same url its own extras.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The device's default notification sound, passed on to setSound.
        final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(!TextUtils.isEmpty(iconUrl)){
            MainThreadHelper.runBlocking(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadBitmap(context, iconUrl, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            // bitmap may be null after a failed load; buildSoundNotification then
                            // uses the icon resource.
                            buildSoundNotification(bitmap,context,title,content,sound,pendingIntent,iconId);
                        }
                    });
                }
            });
        }else {
            buildSoundNotification(null,context,title,content,sound,pendingIntent,iconId);
        }
    }

    public void sendBigPictureNotification(final Context context, final String smallPicUrl, final String bigPicUrl, final String ticker, final String contentTitle, final String contentText, final String contentInfo, final String bigTitle, final String summaryText,Intent intent,final int iconId) {
        // The big image is required, so without its url nothing is posted. A missing small-image
        // url only switches to the icon resource.
        if (TextUtils.isEmpty(bigPicUrl)) {
            return;
        }
        // Uses the same request code 0 as sendSoundNotification, so a big-picture tap intent with
        // the same action and data also shares and refreshes that PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        MainThreadHelper.runBlocking(new Runnable() {
            @Override
            public void run() {
                // Images load in sequence: the small one first, then its callback starts the big
                // one, and that callback posts.
                if(!TextUtils.isEmpty(smallPicUrl)) {
                    ImageLoader.loadBitmap(context, smallPicUrl, new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            loadImageAndBuildBigPicture(bitmap, context, bigPicUrl, pendingIntent,ticker,contentTitle,contentText,contentInfo, bigTitle,summaryText, iconId);
                        }
                    });
                }else{
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),iconId);
                    loadImageAndBuildBigPicture(bitmap, context,bigPicUrl,pendingIntent,ticker,contentTitle,contentText,contentInfo, bigTitle,summaryText,iconId);
                }
            }
        });
    }
}
