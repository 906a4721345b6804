/*
 * Checks that PrivacyActivity shows the asset privacy.md in 40-line chunks, moving on when
 * scrolled to the bottom and back when scrolled to the top. The test reads the asset itself to
 * know the expected lines, then checks the first chunk and the title, pages forward and back,
 * pages to the end, and finally taps the back image.
 */
package com.braranor.u.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braranor.u.game.TestSupport;
import com.braranor.u.game.ui.activitys.PrivacyActivity;
import com.web.h5.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private PrivacyActivity activity;

    private String shown() {
        return activity.contentTv.getText().toString();
    }

    private void scrollToBottomAndWaitForChange() throws InterruptedException {
        String before = shown();
        activity.contentScroll.scrollTo(0, activity.contentTv.getHeight());
        TestSupport.waitFor(() -> !shown().equals(before));
    }

    @Test
    public void pagesThroughThePrivacyTextInChunks() throws Exception {
        activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        String[] lines;
        try (Scanner scanner = new Scanner(activity.getAssets().open("privacy.md"), StandardCharsets.UTF_8.name())) {
            // The "\A" delimiter makes the whole stream one token.
            lines = scanner.useDelimiter("\\A").next().split("\n");
        }
        TestSupport.waitFor(() -> shown().length() > 0);
        assertTrue(shown().startsWith(lines[0] + "\n"));
        assertEquals("Privacy", ((android.widget.TextView) activity.findViewById(R.id.title_U_game)).getText());

        scrollToBottomAndWaitForChange();
        assertTrue(shown(), shown().startsWith(lines[40] + "\n"));
        assertTrue(!shown().contains(lines[0]));

        activity.contentScroll.scrollTo(0, 10);
        // Scrolling to 10 first makes the move to 0 a real position change, which View.scrollTo
        // needs before it reports a scroll.
        activity.contentScroll.scrollTo(0, 0);
        TestSupport.waitFor(() -> shown().startsWith(lines[0] + "\n"));

        for (int chunk = 1; chunk * 40 < lines.length; chunk++) {
            scrollToBottomAndWaitForChange();
        }
        String last = shown();
        assertTrue(last, last.endsWith(lines[lines.length - 1] + "\n"));
        activity.contentScroll.scrollTo(0, activity.contentTv.getHeight());
        Thread.sleep(300);
        // Runs any delayed main-thread work, so the next assertion sees whether a scroll past the
        // last chunk changed the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, shown());

        activity.findViewById(R.id.img_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
