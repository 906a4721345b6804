/*
 * Tests MainActivity's tab handling. It opens on the home tab and switches by showing one of
 * HomeFragment and CollGameFragment and hiding the other. It keeps the chosen tab and the same
 * fragment objects across recreation and needs two back presses to finish. A tab's tip icon opens
 * the privacy page. Fragments are found by their class name as tag. Each test builds a fresh
 * activity after resetting shared singletons.
 */
package com.braranor.u.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braranor.u.game.TestSupport;
import com.braranor.u.game.ui.activitys.MainActivity;
import com.braranor.u.game.ui.activitys.PrivacyActivity;
import com.braranor.u.game.ui.fragment.CollGameFragment;
import com.braranor.u.game.ui.fragment.HomeFragment;
import com.web.h5.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Fragment fragment(Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_U_game)).getText().toString();
    }

    @Test
    public void startsOnTheHomeTabAndSwitchesTabs() {
        RadioGroup tabs = activity.findViewById(R.id.rg_tab_container);
        // The checked button is the text-less one, while the rb_home view beside it is the one
        // made visible.
        assertEquals(R.id.rb_home_no_text, tabs.getCheckedRadioButtonId());
        assertTrue(fragment(HomeFragment.class).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_home).getVisibility());
        assertEquals("H5 Games", title());

        activity.findViewById(R.id.rb_collect_no_text).performClick();
        // The main looper is idled so the fragment switch runs before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(CollGameFragment.class).isVisible());
        assertTrue(fragment(HomeFragment.class).isHidden());
        assertEquals("Collect", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_collect).getVisibility());

        activity.findViewById(R.id.rb_home_no_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(fragment(HomeFragment.class).isVisible());
        assertTrue(fragment(CollGameFragment.class).isHidden());
    }

    @Test
    public void recreationBringsBackTheSavedTabAndFragments() {
        activity.findViewById(R.id.rb_collect_no_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment home = fragment(HomeFragment.class);
        Fragment collect = fragment(CollGameFragment.class);

        // Recreation runs with the collect tab chosen, so the saved state must bring that tab
        // back.
        controller.recreate();
        activity = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RadioGroup tabs = activity.findViewById(R.id.rg_tab_container);
        assertEquals(R.id.rb_collect_no_text, tabs.getCheckedRadioButtonId());
        // assertSame requires the same fragment objects as before recreation, not new ones under
        // the same tags.
        assertSame(home, fragment(HomeFragment.class));
        assertSame(collect, fragment(CollGameFragment.class));
        assertTrue(collect.isVisible());
        assertTrue(home.isHidden());
    }

    @Test
    public void backOnceWarnsAndTwiceFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same key event is sent twice; only the second press finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipIconOfATabOpensThePrivacyPage() {
        // The tip icon sits in the home fragment's view and starts PrivacyActivity.
        fragment(HomeFragment.class).getView().findViewById(R.id.tip_icon).performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
