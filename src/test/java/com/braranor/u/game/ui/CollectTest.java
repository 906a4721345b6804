/*
 * Robolectric tests for collecting games. Tapping the collect icon on a home catalogue tile stores
 * the game through GameDao and marks the icon, and a second tap is refused. The collect tab then
 * lists the stored games newest first and opens the game page on a tap. Each test resets shared
 * state, builds MainActivity and waits for the home list to finish loading. Every tab switch is a
 * radio button click followed by idling the main looper, and views are read only after that.
 */
package com.braranor.u.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braranor.u.game.TestSupport;
import com.braranor.u.game.bean.GameDataBean;
import com.braranor.u.game.db.DatabaseHelper;
import com.braranor.u.game.db.GameDao;
import com.braranor.u.game.ui.activitys.GamePageActivity;
import com.braranor.u.game.ui.activitys.MainActivity;
import com.braranor.u.game.ui.adapter.CollectGameAdapter;
import com.braranor.u.game.ui.fragment.HomeFragment;
import com.braranor.u.game.widget.x.XGridView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.web.h5.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView only creates views for rows that fit on screen, so the 2000dp-tall screen lets the
 * tests reach lower rows by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollectTest {

    @Before
    public void setUp() throws Exception {
        // Stored games and other shared objects from an earlier test must not carry over, since
        // the first test expects an empty collect list.
        TestSupport.resetSingletons();
        // Events are read by index from ShadowLog, so the log must hold only this test's entries.
        ShadowLog.clear();
    }

    /**
     * Blocks until the home list holds five items and the category grid exists; Block Tower is the
     * first tile of that catalogue.
     */
    private static MainActivity startWithCatalogue() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Loading is asynchronous, so reading the grid before both conditions hold could give
        // null.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewById(R.id.categories_game_list) != null);
        return main;
    }

    /**
     * The icon is looked up again on each call rather than kept, so the current view is always the
     * one checked.
     */
    private static ImageView firstCollectIcon(MainActivity main) {
        XGridView grid = main.findViewById(R.id.recyclerView).findViewById(R.id.categories_game_list);
        return grid.getChildAt(0).findViewById(R.id.collect_game_iv);
    }

    /**
     * Counts rows straight from the database rather than through GameDao, so a duplicate insert
     * would show even if the DAO hid it.
     */
    private static int rows() {
        return (int) android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), "GameTable");
    }

    private static XGridView collectTab(MainActivity main) {
        // The main looper is idled after the click so the tab switch runs before the list is read.
        main.findViewById(R.id.rb_collect_no_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.collect_game_list);
    }

    @Test
    public void collectingStoresMarksAndListsTheGameOnce() throws Exception {
        MainActivity main = startWithCatalogue();
        XGridView grid = collectTab(main);
        assertEquals(0, grid.getAdapter().getCount());
        // Back to the home tab, where the first tile's collect icon lives.
        main.findViewById(R.id.rb_home_no_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        firstCollectIcon(main).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<GameDataBean> stored = new GameDao().queryAll();
        assertEquals(1, stored.size());
        assertEquals("Block Tower", stored.get(0).getName());
        // The stored date follows the pattern yyyy-MM-dd HH:mm, for example 2026-01-02 09:00.
        assertTrue(stored.get(0).getCreatedate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals(R.mipmap.u_game_collected_icon, shadowOf(firstCollectIcon(main).getDrawable()).getCreatedFromResId());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The home fragment's web view is private, so reflection reads it to check that collecting
        // also loaded the game's URL there.
        Field hidden = HomeFragment.class.getDeclaredField("mWebView");
        hidden.setAccessible(true);
        assertEquals("https://games.example.com/play/block-tower",
                shadowOf((WebView) hidden.get(home)).getLastLoadedUrl());

        // A second tap only shows a toast; the row count staying at 1 proves no duplicate was
        // written.
        firstCollectIcon(main).performClick();
        assertEquals("This game is already collected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());

        // The return value is not needed: the grid from the first switch is the same view, and its
        // adapter now reports the stored game.
        collectTab(main);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Block Tower", ((GameDataBean) grid.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theCollectTabListsStoredGamesNewestFirstAndOpensThem() throws Exception {
        // Both games are stored before the activity starts, so the collect tab reads them on first
        // display; the newer date also has the higher id.
        store(1, "Old Game", "2026-01-02 09:00");
        store(2, "New Game", "2026-11-30 18:45");
        MainActivity main = startWithCatalogue();

        XGridView grid = collectTab(main);
        assertEquals("New Game", ((GameDataBean) grid.getAdapter().getItem(0)).getName());
        assertEquals("Old Game", ((GameDataBean) grid.getAdapter().getItem(1)).getName());

        // Tapping the first row, the newest game, starts the game page with that game's URL and
        // logs a game_coll_click event naming it.
        grid.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(GamePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://games.example.com/play/2", page.getStringExtra("url"));
        String event = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg;
        assertTrue(event, event.startsWith("game_coll_click ") && event.contains("name=New Game"));
    }

    @Test
    public void aRowReusedForAGameWithoutUrlKeepsNothingOfTheGameBefore() {
        // The second bean has no name and no URL, and its view is bound into the row first built
        // for a full game.
        GameDataBean game = new GameDataBean();
        game.setName("Old Game");
        game.setUrl("https://games.example.com/play/1");
        CollectGameAdapter adapter = new CollectGameAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(game, new GameDataBean()));
        List<String> taps = new ArrayList<>();
        adapter.setOnCollectClickListener(bean -> taps.add(bean.getName()));
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        // Passing the row built for position 0 as the recycled view makes the adapter rebind it
        // for the empty game.
        adapter.getView(1, row, parent);
        row.performClick();
        // No tap reaches the listener and no text is left in the row from the previous game.
        assertTrue(taps.toString(), taps.isEmpty());
        assertEquals(new ArrayList<String>(), TestSupport.texts(row));
    }

    private static void store(int id, String name, String date) {
        GameDataBean game = new GameDataBean();
        game.setId(id);
        game.setName(name);
        // The URL is built from the id, so id 2 gives the .../play/2 address checked when a row is
        // opened.
        game.setUrl("https://games.example.com/play/" + id);
        game.setCreatedate(date);
        new GameDao().insert(game);
    }
}
