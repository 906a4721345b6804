/*
 * Tests how the home tab loads its catalogue from a local HTTP server. Banners and per-category
 * content come from two endpoints, tiles of games stored through GameDao are marked as collected,
 * empty categories are dropped and play counts are formatted. The /content handler blocks on a
 * latch until the test releases it. That lets a test see the progress HUD while the request is
 * pending, or detach the presenter before the answer comes. Other tests cover the bundled
 * catalogue shown when the server answers with another code, the HUD message, tile reuse in
 * GameAdapter and DisplayUtils.formatCount.
 */
package com.braranor.u.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braranor.u.game.TestSupport;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.bean.ReponseDataBean;
import com.braranor.u.game.db.GameDao;
import com.braranor.u.game.ui.activitys.MainActivity;
import com.braranor.u.game.ui.adapter.GameAdapter;
import com.braranor.u.game.ui.fragment.HomeFragment;
import com.braranor.u.game.ui.mvp.contract.HomeContract;
import com.braranor.u.game.ui.mvp.presenter.HomePresenter;
import com.braranor.u.game.util.DisplayUtils;
import com.braranor.u.game.widget.x.XGridView;
import com.sun.net.httpserver.HttpServer;
import com.web.h5.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.arch.lifecycle.Lifecycle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeCatalogueTest {

    /**
     * One game as JSON: the arguments fill id, name, category, the id in the play URL, and
     * play_num. The image URL is empty and the colour is fixed.
     */
    private static final String GAME = "{\"id\":%d,\"name\":\"%s\",\"categories\":\"%s\",\"game_img_url\":\"\","
            + "\"url\":\"https://games.example.com/play/%d\",\"play_num\":%d,\"main_color\":\"#3F51B5\"}";
    /**
     * A single banner game, Sky Run, with id 1.
     */
    private static final String BANNERS = "{\"code\":200,\"data\":[" + String.format(GAME, 1, "Sky Run", "Action", 1, 5)
            + "]}";
    /**
     * Arcade holds four games whose ids 7 to 10 match the stored ones; 12345 plays should show as
     * 12.3K and 2500000 as 2.5M. Empty has no games and must not appear.
     */
    private static final String CONTENT = "{\"code\":200,\"data\":{\"Arcade\":{\"category_icon\":\"\",\"data\":["
            + String.format(GAME, 7, "Moon Hop", "Arcade", 7, 12345) + ","
            + String.format(GAME, 8, "Star Dash", "Arcade", 8, 2500000) + ","
            + String.format(GAME, 9, "Sky Hop", "Arcade", 9, 1) + ","
            + String.format(GAME, 10, "Rock Roll", "Arcade", 10, 1) + "]},"
            + "\"Empty\":{\"category_icon\":\"\",\"data\":[]}}}";

    private HttpServer server;
    /**
     * Holds back the /content answer until counted down; counting down again once it is at zero
     * does nothing, so tests and tearDown may both release it.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The helper starts a server answering /banner; /content is added to the same server
        // below.
        server = TestSupport.serve(200, "application/json", "/banner", BANNERS);
        server.createContext("/content", exchange -> {
            try {
                // The wait is capped at 15 seconds, so a test that never releases only delays the
                // handler.
                release.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before answering anyway.
                Thread.currentThread().interrupt();
            }
            TestSupport.answer(exchange, 200, "application/json", CONTENT.getBytes(StandardCharsets.UTF_8));
        });
    }

    @After
    public void tearDown() {
        // Releases any handler still blocked in await before the server stops.
        release.countDown();
        server.stop(0);
    }

    private static HomeFragment homeFragment(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    @Test
    public void serverCatalogueIsShownWithCollectedGamesMarkedAndEmptyCategoriesDropped() throws Exception {
        // More collected games in one category than there are categories: all are marked.
        String[] names = {"Star Dash", "Sky Hop", "Rock Roll"};
        // Ids 8 to 10 are stored, so only Moon Hop, id 7, stays uncollected; the minutes run 00 to
        // 02.
        for (int i = 0; i < names.length; i++) {
            GameDataBean stored = new GameDataBean();
            stored.setId(8 + i);
            stored.setName(names[i]);
            stored.setUrl("https://games.example.com/play/" + (8 + i));
            stored.setCreatedate("2026-12-01 10:0" + i);
            new GameDao().insert(stored);
        }
        TestSupport.setServerAddress(TestSupport.address(server));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = homeFragment(activity);
        // The HUD is visible while /content is still held back.
        TestSupport.waitFor(() -> home.kProgressHUD != null && home.kProgressHUD.isShowing());
        release.countDown();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Three list items once the answer is shown, where the bundled catalogue gives five.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Advancing the main looper by 100 ms runs pending work before the HUD state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertFalse(home.kProgressHUD.isShowing());

        List<String> texts = TestSupport.texts(list);
        assertTrue(texts.toString(), texts.contains("Sky Run"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("Arcade", "Moon Hop", "12.3K", "Star Dash", "2.5M")));
        assertFalse(texts.contains("Empty"));

        XGridView grid = list.findViewById(R.id.categories_game_list);
        // Item 0 is Moon Hop; items 1 to 3 are the three stored games.
        assertFalse(((GameDataBean) grid.getAdapter().getItem(0)).mIsCollect);
        for (int i = 1; i < 4; i++) {
            assertTrue(((GameDataBean) grid.getAdapter().getItem(i)).mIsCollect);
        }
        ImageView icon = grid.getChildAt(1).findViewById(R.id.collect_game_iv);
        assertEquals(R.mipmap.u_game_collected_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anotherCodeFromTheServerShowsTheBundledCatalogue() throws Exception {
        // This server answers every path with HTTP 200 but code 500 in the body. The app then
        // shows its bundled catalogue of five items, with Puzzle, Block Tower and Star Jump.
        HttpServer failing = TestSupport.serve(200, "application/json", "/", "{\"code\":500}");
        try {
            TestSupport.setServerAddress(TestSupport.address(failing));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            List<String> texts = TestSupport.texts(list);
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Puzzle", "Block Tower", "Star Jump")));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void aDetachedPresenterDropsTheAnswer() throws Exception {
        TestSupport.setServerAddress(TestSupport.address(server));
        List<String> calls = new ArrayList<>();
        HomePresenter presenter = new HomePresenter();
        // RecordingView notes each callback by name, so an empty list means the view received
        // nothing.
        presenter.attachView(new RecordingView(calls));
        presenter.init();
        presenter.requestGames(false, new HashMap<>());
        // The view is detached while /content is still held back, and only then is the answer
        // released.
        presenter.detachView();
        release.countDown();
        // The sleep gives the server thread time to answer; idling then runs anything posted to
        // the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.toString(), calls.isEmpty());
        // Detaching sets the presenter's view field to null.
        assertNull(presenter.view);
    }

    @Test
    public void theProgressHudShowsTheMessageItIsGiven() {
        HomeFragment home = homeFragment(Robolectric.buildActivity(MainActivity.class).setup().get());
        home.showHUD("Loading games");
        assertTrue(home.kProgressHUD.isShowing());
        // The message passed to showHUD appears as text in the latest dialog's window.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Loading games"));
    }

    @Test
    public void aTileReusedForAGameWithoutUrlKeepsNothingOfTheGameBefore() {
        // The first game is collected and has a URL; the second bean is empty, and its view is
        // bound into the tile built for the first.
        GameDataBean game = new GameDataBean();
        game.setName("Moon Hop");
        game.setUrl("https://games.example.com/play/7");
        game.setmIsCollect(true);
        GameAdapter adapter = new GameAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(game, new GameDataBean()));
        List<String> taps = new ArrayList<>();
        adapter.setOnGameClickListener(new GameAdapter.OnGameClickListener() {
            @Override
            public void onGameClick(GameDataBean bean) {
                taps.add("open " + bean.getName());
            }

            @Override
            public void onCollectClick(GameDataBean bean) {
                taps.add("collect " + bean.getName());
            }
        });
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        ImageView collectIcon = row.findViewById(R.id.collect_game_iv);
        row.performClick();
        collectIcon.performClick();
        // After the rebind, neither the tile nor its collect icon reports a tap, no text remains
        // and the icon is back to uncollected.
        assertTrue(taps.toString(), taps.isEmpty());
        assertEquals(new ArrayList<String>(), TestSupport.texts(row));
        assertEquals(R.mipmap.u_game_uncollect_icon, shadowOf(collectIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playCountsAreFormatted() {
        assertEquals("999", DisplayUtils.formatCount(999));
        assertEquals("1.0K", DisplayUtils.formatCount(1000));
        // 999999 gives 999.9K rather than 1000.0K, so the tenth is cut off, not rounded; 1250000
        // likewise gives 1.2M.
        assertEquals("999.9K", DisplayUtils.formatCount(999999));
        assertEquals("1.2M", DisplayUtils.formatCount(1250000));
    }

    /**
     * Test view recording which callbacks arrive; getLifecycle returns null.
     */
    private static class RecordingView implements HomeContract.HomeView {
        private final List<String> calls;

        RecordingView(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public void loadBannerGameDataSuccess(List<GameDataBean> list) {
            calls.add("banners");
        }

        @Override
        public void loadBannerGameDataError(int code, String msg) {
            calls.add("banners error");
        }

        @Override
        public void loadGameDataSuccess(Map<String, ReponseDataBean> map) {
            calls.add("games");
        }

        @Override
        public void loadGameDataError(int code, String msg) {
            calls.add("games error");
        }

        @Override
        public void showHUD(String info) {
            calls.add("show");
        }

        @Override
        public void dismissHUD() {
            calls.add("dismiss");
        }

        @Override
        public Lifecycle getLifecycle() {
            return null;
        }
    }
}
