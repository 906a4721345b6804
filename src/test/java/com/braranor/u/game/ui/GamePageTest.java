/*
 * Tests the game page and the paths into it. Home tiles and banners start GamePageActivity with
 * url and title extras, and a home tile click logs a game_home_click event. Only main-frame load
 * errors replace the web content with an error view, which the refresh button clears. Play time is
 * logged on pause only when it passes 15 seconds. The web view client is taken from the
 * Robolectric shadow, and its callbacks are called by hand in the order a real load produces them.
 */
package com.braranor.u.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.braranor.u.game.TestSupport;
import com.braranor.u.game.ui.activitys.GamePageActivity;
import com.braranor.u.game.ui.activitys.MainActivity;
import com.braranor.u.game.widget.x.XGridView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.web.h5.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GamePageTest {

    /**
     * The URL of the first home tile in the catalogue, so it also appears as the extra of the page
     * that tile opens.
     */
    private static final String URL = "https://games.example.com/play/block-tower";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ShadowLog.clear();
    }

    /**
     * Returns the messages logged under the FirebaseAnalytics tag, in logging order.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FirebaseAnalytics.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    private static ActivityController<GamePageActivity> openPage() {
        Intent intent = new Intent().putExtra("url", URL).putExtra("title", "Block Tower");
        // setup runs create, start and resume, so the page has already begun loading URL when this
        // returns.
        return Robolectric.buildActivity(GamePageActivity.class, intent).setup();
    }

    @Test
    public void tappingAHomeTileOrABannerOpensTheGamePageAndLogsTheClick() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Home content loads asynchronously; the grid must exist before its first tile can be
        // tapped.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewById(R.id.categories_game_list) != null);

        XGridView grid = list.findViewById(R.id.categories_game_list);
        grid.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GamePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(URL, page.getStringExtra("url"));
        assertEquals("Block Tower", page.getStringExtra("title"));
        String event = events().get(0);
        assertTrue(event, event.startsWith("game_home_click "));
        // The test checks only that the country, language and device keys appear, not their
        // values.
        assertTrue(event, event.contains("name=Block Tower") && event.contains("category=Puzzle")
                && event.contains("type=normal") && event.contains("country=") && event.contains("language=")
                && event.contains("device="));

        // The banner's play button starts the page for the banner game, Star Jump, as a second
        // started activity.
        list.findViewById(R.id.banner_game_play).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(GamePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Star Jump", page.getStringExtra("title"));
    }

    @Test
    public void aLoadErrorShowsTheErrorViewAndRefreshLoadsTheUrlAgain() {
        GamePageActivity activity = openPage().get();
        ViewGroup container = activity.findViewById(R.id.webview_container);
        WebView webView = (WebView) container.getChildAt(0);
        // The web view is the container's first child and a progress bar its second.
        assertTrue(container.getChildAt(1) instanceof ProgressBar);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        };
        // A failed image or script leaves the game in place.
        client.onReceivedError(webView, new Request(false), error);
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // A main-frame failure shows the error view, hides the container and loads about:blank in
        // place of the failed page.
        client.onReceivedError(webView, new Request(true), error);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        // The failed page finishes before the blank page starts; the error stays shown.
        client.onPageFinished(webView, URL);
        // A start for about:blank must not clear the error view; only the start of a real URL
        // does, as checked after refresh.
        client.onPageStarted(webView, "about:blank", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());

        // Refresh loads the intent's URL again, not the last loaded about:blank.
        activity.findViewById(R.id.refresh_page).performClick();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        client.onPageStarted(webView, URL, null);
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, container.getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playTimeIsLoggedOnlyAbove15Seconds() throws Exception {
        ActivityController<GamePageActivity> controller = openPage();
        // The private start time is moved 10 seconds back, so the pause sees about 10 seconds of
        // play, under the limit, and logs nothing.
        setStart(controller.get(), System.currentTimeMillis() - 10000);
        controller.pause();
        assertTrue(events().toString(), events().isEmpty());

        // Start is set after resume, so any value resume writes is replaced before the next pause.
        controller.resume();
        // About 20.5 seconds is logged as play_time=20, so the fraction is dropped, not rounded
        // up.
        setStart(controller.get(), System.currentTimeMillis() - 20500);
        controller.pause();
        String event = events().get(0);
        assertTrue(event, event.startsWith("game_play_time ") && event.contains("name=Block Tower")
                && event.contains("play_time=20"));
    }

    private static void setStart(GamePageActivity activity, long start) throws Exception {
        // The start field is private, so it is set by reflection.
        Field field = GamePageActivity.class.getDeclaredField("start");
        field.setAccessible(true);
        field.setLong(activity, start);
    }

    /**
     * A minimal WebResourceRequest for URL; only isForMainFrame varies, which is the value the
     * page's error handling tests.
     */
    private static class Request implements WebResourceRequest {
        private final boolean mainFrame;

        Request(boolean mainFrame) {
            this.mainFrame = mainFrame;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(URL);
        }

        @Override
        public boolean isForMainFrame() {
            return mainFrame;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            // No headers are supplied.
            return null;
        }
    }
}
