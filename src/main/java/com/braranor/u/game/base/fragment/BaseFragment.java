/*
 * Lazy-loading fragment base. onCreateView inflates getLayoutId(), and onViewCreated runs
 * onCreateFinish, initView and initEventLoadData, then marks the view ready. lazyLoad fires
 * through firstLoad only once the view is ready and setUserVisibleHint has reported the fragment
 * visible, whichever comes second. Both flags are then cleared. The hidden state is saved in
 * onSaveInstanceState and replayed in onCreate as a hide or show transaction.
 */
package com.braranor.u.game.base.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * <p>
 * 1. Fragment的懒加载基类。 2.
 * 懒加载:setUserVisibleHint和onViewCreated中都会调用firstLoad，
 * 视图已创建且当前Fragment显示在用户眼前时，才去加载数据。
 * 3.保存实例状态时会保存当前Fragment是否隐藏。
 *
 */
public abstract class BaseFragment extends Fragment{


    /**
     * 是否视图已经准备好
     */
    private boolean isViewCreated;

    /**
     *当前Fragment view是否对用户可见,用于fragment懒加载
     */
    
    private boolean isUIVisible;

    /**
     * mContext holds the application context, not the activity; use mActivity for anything that
     * needs an activity, such as starting screens.
     */
    public Context mContext;
    public Activity mActivity;
    protected View contentView;

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mActivity = (Activity) context;
            mContext =mActivity.getApplicationContext();
        }
    }

    /**
     * 初始化标志位变量
     */
    private void initVariable() {
        contentView = null;
    }

    /**
     *  视图创建后、initView之前回调
     */
    protected void onCreateFinish() {
    }

    /**
     * 此处进行View的初始化和数据加载
     */
    protected abstract void initView(Bundle bundle, View contentView);

    /**
     * 初始化变量并恢复隐藏状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        // Replays the visibility saved by onSaveInstanceState, so a fragment saved while hidden
        // comes back hidden.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentManager fm = getFragmentManager();

            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();

                if (isSupportHidden) {
                    ft.hide(this);
                } else {
                    ft.show(this);
                }
                ft.commit();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as the presenter across configuration changes;
        // inflating with a null parent drops the root element's layout_ attributes from the XML.
        setRetainInstance(true);
        contentView = inflater.inflate(getLayoutId(), null);
        return contentView;
    }


    /**
     * fragment视图创建完成时回调
     *
     * @param isVisible 当前是否对用户可见
     */
    public void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * 此方法在含有ViewPager的系统中,当ViewPager加载本Fragment时会被调用<br>
     * 注意：<br>
     * 1.本方法可能在onCreateView之前调用，所以在这里初始化view会出现NullPointException<br>
     * 2.本方法会调用多次,通过firstLoad控制只加载一次
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            // The early return leaves isUIVisible as firstLoad set it: cleared if lazyLoad ran,
            // still true otherwise so onViewCreated can finish the load.
            firstLoad();
            return;
        } else {
            isUIVisible = false;
        }

    }

    /**
     * 重写以达到使用懒加载的目的
     */
    protected void lazyLoad() {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            onCreateFinish();
            initView(savedInstanceState, contentView);
            initEventLoadData();
            isViewCreated = true;
            firstLoad();
            // Reports the current hint once per view creation; the hint stays at its default of
            // true unless setUserVisibleHint is called.
            onFragmentVisibleChange(getUserVisibleHint());
        }
    }

    /**
     * 初始化事件和加载数据
     */
    protected abstract void initEventLoadData();

    /**
     * 视图已创建且对用户可见时执行懒加载(isUIVisible=true,isViewCreated=true).
     *
     */
    private void firstLoad() {
        // Example in a ViewPager: setUserVisibleHint(true) arrives before the view exists and only
        // sets isUIVisible; onViewCreated then sets isViewCreated, and this call runs lazyLoad
        // once. Both flags are cleared, so a later true hint does nothing until the view is
        // created again. Without any setUserVisibleHint(true), lazyLoad never runs.
        if (isViewCreated && isUIVisible) {
            lazyLoad();
            // 完成加载后设置标记
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    protected abstract void logEvent(String name, String value, String label);

    /**
     * 跳转activity,不传值
     */
    public void startActivity(Class<?> activityName) {
        Intent toIntent = new Intent(mActivity, activityName);
        if (mActivity != null) {
            mActivity.startActivity(toIntent);
        }
    }


    /**
     * 跳转activity,传值
     */
    public void startActivity(Class<?> activityName, Bundle bundle) {
        // ActivityNotFoundException is caught and ignored, so an unregistered target class leaves
        // the user on the current screen.
        try {
            Intent toIntent = new Intent();
            toIntent.setClass(mActivity, activityName);
            if (bundle != null) {
                toIntent.putExtras(bundle);
            }
            if (mActivity != null) {
                mActivity.startActivity(toIntent);
            }
        } catch (ActivityNotFoundException e) {
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate to restore hide or show.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }


    @Override
    public void onDestroyView() {
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        super.onDestroyView();
    }

    /**
     * 获得填充布局文件的内容视图资源
     */
    protected abstract int getLayoutId();
}
