/*
 * Home screen that switches between a game home tab and a collected-games tab through a bottom
 * RadioGroup. Checking a tab hides both fragments in one transaction, then adds the chosen
 * fragment on first use or shows it again, and sets the title. Each tab has a text and a no-text
 * radio button whose visibility is swapped so the selected tab shows its text form. Fragments are
 * tagged with their class name and the checked id is saved, so after recreation the existing
 * fragments are found again and the same tab is rechecked. Back needs two presses within two
 * seconds to leave, and leaving clears the shared WebView pool.
 */
package com.braranor.u.game.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.braranor.u.game.base.activitys.BaseActivity;
import com.braranor.u.game.util.ToastUtils;
import com.braranor.u.game.helper.WebViewPool;
import com.braranor.u.game.ui.fragment.CollGameFragment;
import com.braranor.u.game.ui.fragment.HomeFragment;
import com.web.h5.game.R;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Bundle key for the checked tab id saved in onSaveInstanceState.
     */
    private static final String SELECT_ITEM = "bottomSelectItem";

    private RadioGroup mRgTab;

    // home键为点击时文字
    private RadioButton mRb_Home;

    // home键未点击时文字
    private RadioButton mRb_Home_No_Text;

    // collect键为点击时文字
    private RadioButton mRb_Collec;

    // collect键未点击时文字
    private RadioButton mRb_Collect_No_Text;

    private HomeFragment mHomeFragment;

    private CollGameFragment mCollectFrament;

    // 退出时的时间
    private long mExitTime;

    @Override
    public void bindEvent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init(Bundle savedInstance) {
        initBottomView(savedInstance);
    }

    @Override
    public void initView(View view) {
        mRgTab = (RadioGroup) $(R.id.rg_tab_container);
        mRb_Home = (RadioButton) $(R.id.rb_home);
        mRb_Home_No_Text = (RadioButton) $(R.id.rb_home_no_text);
        mRb_Collec = (RadioButton) $(R.id.rb_collect);
        mRb_Collect_No_Text = (RadioButton) $(R.id.rb_collect_no_text);
        // Both this listener and the one set in initBottomView call showFragment, so a check
        // switches fragments either way.
        mRgTab.setOnCheckedChangeListener(this);
    }

    /**
     * Left empty, so the double-press exit in onKeyDown is the only back handling in this class.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        showFragment(checkedId);
    }

    @Override
    public void onLeftClickEvent() {

    }

    @Override
    public void onRightClickEvent() {
        // Top-bar right action opens the privacy text screen.
        startActivity(PrivacyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopViewVisible(View.GONE);
        setIconVisible(true);
    }

    @Override
    public void onDestroy() {
        // Empties the pool that game pages borrow their WebViews from.
        WebViewPool.getInstance().clearPool();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果是返回键,退出应用程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always shows the toast; presses at 10.0 s
            // and 11.5 s exit, while presses at 10.0 s and 12.5 s only show the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 弹出退出应用提示
                ToastUtils.showShort(mContext, getResources().getString(R.string.u_game_double_click_quit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is consumed here, so the default key handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initBottomView(Bundle inState) {
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showFragment(checkedId);
            }
        });
        // After recreation the fragment manager already holds the fragments, so they are looked up
        // by tag rather than created again.
        if (inState != null) {
            mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName
                    ());
            mCollectFrament = (CollGameFragment) getSupportFragmentManager().findFragmentByTag(CollGameFragment
                    .class.getName());
            // check fires the listener, which runs showFragment and restores the title and button
            // visibility.
            mRgTab.check(inState.getInt(SELECT_ITEM));
        } else {
            // First start selects home through its no-text button, which showFragment maps to the
            // home page.
            mRgTab.check(R.id.rb_home_no_text);
        }
    }

    private void showFragment(int tabId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding both first leaves only the fragment shown below visible.
        hideFragment(ft);
        switch (tabId) {
            case R.id.rb_home:
            case R.id.rb_home_no_text:
                showHomePage(ft);
                break;
            case R.id.rb_collect:
            case R.id.rb_collect_no_text:
                showCollGamePage(ft);
                break;
            default:
                break;
        }
        // Allowing state loss lets the switch commit even after onSaveInstanceState, where a plain
        // commit would throw.
        ft.commitAllowingStateLoss();
    }

    private void showCollGamePage(FragmentTransaction ft) {
        showHiedRadioView(false);
        setTitleText(mContext.getResources().getString(R.string.u_game_bottom_bar_collect));
        // Created and added with its tag only once; later visits just show it.
        if (mCollectFrament == null) {
            mCollectFrament = CollGameFragment.newInstance();
            ft.add(R.id.fl_content, mCollectFrament, CollGameFragment.class.getName());
        } else {
            ft.show(mCollectFrament);
        }
    }

    /**
     * true gives the home-selected look, with home-with-text and collect-without-text visible and
     * the other two gone; false flips all four.
     */
    private void showHiedRadioView(boolean isShow) {
        mRb_Home.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mRb_Home_No_Text.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mRb_Collec.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mRb_Collect_No_Text.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showHomePage(FragmentTransaction ft) {
        showHiedRadioView(true);
        setTitleText(mContext.getResources().getString(R.string.u_game_app_name));
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance();
            ft.add(R.id.fl_content, mHomeFragment, HomeFragment.class.getName());
        } else {
            ft.show(mHomeFragment);
        }
    }


    private void hideFragment(FragmentTransaction ft) {
        if (mHomeFragment != null)
            ft.hide(mHomeFragment);
        if (mCollectFrament != null)
            ft.hide(mCollectFrament);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the checked radio id, which initBottomView passes back to check.
        outState.putInt(SELECT_ITEM, mRgTab.getCheckedRadioButtonId());
    }

}
