/*
 * Robolectric tests for the push notification flow. Fake Firebase messages are delivered to
 * FirebaseNotificationService as service intents, and the posted notifications are read back from
 * the shadow NotificationManager. The cases cover a plain message, a picture message whose images
 * come from a loopback server, messages that post nothing, and NotificationReceiver sending a
 * tapped url either to the game page or to an outside viewer.
 */
package com.braranor.u.game.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.braranor.u.game.TestSupport;
import com.braranor.u.game.ui.activitys.GamePageActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset so that the notification helper and the other singletons start fresh for each
        // test.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Extras are given as key, value pairs, such as "title", "Weekend games", so their count must
     * be even.
     */
    private void push(String... extras) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // create followed by startCommand runs the service's normal start path with this intent.
        Robolectric.buildService(FirebaseNotificationService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // Reads every notification posted so far through the Robolectric shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPlainMessagePostsANotificationThatOpensItsUrl() {
        push("title", "Weekend games", RemoteMessage.NOTIFICATION_BODY, "Three new puzzles",
                "url", "games.example.com/play/block-tower");

        Notification notification = notifications().get(0);
        assertEquals("Weekend games", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Three new puzzles", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped in the PendingIntent, so the tap target can be
        // checked without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tap.getComponent().getClassName());
        // The tap goes to NotificationReceiver with its open-url action, not straight to an
        // activity.
        assertEquals(NotificationReceiver.ACTION_OPEN_URL, tap.getAction());
        assertEquals("http://games.example.com/play/block-tower", tap.getDataString());
        assertEquals("Weekend games", tap.getStringExtra("title"));
    }

    @Test
    public void aSubjectMessagePostsABigPictureOnceItsPicturesLoad() throws Exception {
        // A blank 8 by 8 image, encoded as PNG, serves as both the small and the large icon.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Both paths answer 200 with image/png and the same bytes.
        HttpServer server = TestSupport.serve(200, "image/png", "/small.png", png.toByteArray(),
                "/big.png", png.toByteArray());
        try {
            String address = TestSupport.address(server);
            // notifyType subject selects the picture message, and its icon urls point at the
            // loopback server.
            push("notifyType", "subject", "icon", address + "small.png", "largeIcon", address + "big.png",
                    "contentTitle", "Spring event", "contentText", "Play now", "url", "https://games.example.com/");
            // The notification comes only after the pictures load, so the main looper is pumped
            // until exactly one appears.
            TestSupport.waitFor(() -> notifications().size() == 1);
        } finally {
            // The server stops right after the wait, whether or not the wait succeeded, and before
            // the assertions run.
            server.stop(0);
        }
        Notification notification = notifications().get(0);
        assertEquals("Spring event", notification.extras.getString(Notification.EXTRA_TITLE));
        // EXTRA_PICTURE is present only when the big picture style was applied.
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void messagesWithoutDataOrBodyPostNothing() throws Exception {
        // The three messages lack, in turn, a title, a body, and a non-empty body.
        push(RemoteMessage.NOTIFICATION_BODY, "Only a body");
        push("title", "Only a title");
        push("title", "Empty body", RemoteMessage.NOTIFICATION_BODY, "");
        // The sleep and the looper idle give any background work a chance to post before the
        // check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aTapOpensWebUrlsInTheGamePageAndOtherUrlsElsewhere() {
        // Calls the receiver directly with the action and the data that a notification's tap
        // intent carries.
        Intent web = new Intent(NotificationReceiver.ACTION_OPEN_URL, Uri.parse("https://games.example.com/play/x"))
                .putExtra("title", "Game X");
        new NotificationReceiver().onReceive(app, web);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(GamePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://games.example.com/play/x", page.getStringExtra("url"));
        assertEquals("Game X", page.getStringExtra("title"));
        // The receiver is given the application context, not an activity, so starting the page
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A market url is not http or https, so it goes to an ACTION_VIEW intent instead of the
        // game page.
        Intent market = new Intent(NotificationReceiver.ACTION_OPEN_URL, Uri.parse("market://details?id=com.example.game"));
        new NotificationReceiver().onReceive(app, market);
        // getNextStartedActivity hands back the started intents in order, one per call.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.game", view.getDataString());
    }
}
