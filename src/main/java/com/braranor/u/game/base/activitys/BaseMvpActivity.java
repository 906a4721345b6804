/*
 * Adds presenter wiring and a progress dialog to BaseActivity. The presenter from getPresenter is
 * attached, initialised and registered as a lifecycle observer during init, then detached in
 * onDestroy. showHUD builds one KProgressHUD on first use and reuses it, while isDestory stops it
 * from being shown after destruction.
 */
package com.braranor.u.game.base.activitys;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.braranor.u.game.base.mvp.impl.BaseView;
import com.braranor.u.game.base.mvp.impl.IPresenter;
import com.braranor.u.game.widget.progress.KProgressHUD;
import com.braranor.u.game.widget.progress.KProgressHUDFactory;

public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity implements BaseView {
    protected P mPresenter;
    public KProgressHUD kProgressHUD;
    protected boolean isDestory = false;

    public void back(View view) {
        finish();
    }

    public Context getContext() {
        return this;
    }

    /**
     * 获得当前 Activity 的 Presenter
     */
    protected abstract P getPresenter();

    @Override
    public void init(Bundle savedInstanceState) {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);  //绑定View
            mPresenter.init();  //初始化参数
            //注册生命周期回调
            getLifecycle().addObserver(mPresenter);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void showHUD(String msg) {
        // Once onDestroy has set isDestory, no dialog is created or shown.
        if (isDestory) {
            return;
        }
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUDFactory.getInstance().create(this);
        }
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.3f)
                .setLabel(msg)
                .show();
    }

    @Override
    public void dismissHUD() {
        if (kProgressHUD != null) {
            if (kProgressHUD.isShowing()) {
                kProgressHUD.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        //释放mPresenter
        if (mPresenter != null) {
            mPresenter.detachView();
        }

        // Set before dismissing, so a late showHUD call cannot reopen the dialog on a destroyed
        // screen.
        isDestory = true;
        dismissHUD();
        super.onDestroy();
    }

    public void exitApp() {

    }
}
