package com.braranor.u.game.base.mvp.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

/**
 * Presenter接口
 */
public interface IPresenter<V extends BaseView> extends LifecycleObserver {

    /**
     * 初始化
     */
    void init();

    /**
     * presenter绑定View层接口引用
     */
    void attachView(V view);

    /**
     * presenter取消绑定View层接口引用,释放当前界面
     * 在触发ON_DESTROY事件时调用释放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void detachView();
}
