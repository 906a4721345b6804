/*
 * View contract for screens: a lifecycle owner that can show and dismiss a HUD.
 */
package com.braranor.u.game.base.mvp.impl;

import android.arch.lifecycle.LifecycleOwner;

/**
 * View接口的基类
 */
public interface BaseView extends LifecycleOwner {

    void showHUD(String info);

    void dismissHUD();
}
