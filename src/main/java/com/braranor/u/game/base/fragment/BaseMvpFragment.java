/*
 * Adds presenter wiring and a progress dialog to BaseFragment. The presenter is obtained and
 * attached in onCreateFinish, which BaseFragment calls from onViewCreated just before initView, so
 * it exists when initView and initEventLoadData run. It is detached in onDestroy, after which
 * isDestory blocks showHUD.
 */
package com.braranor.u.game.base.fragment;

import com.braranor.u.game.base.mvp.impl.BaseView;
import com.braranor.u.game.base.mvp.impl.IPresenter;
import com.braranor.u.game.widget.progress.KProgressHUD;
import com.braranor.u.game.widget.progress.KProgressHUDFactory;

public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment implements BaseView {
    protected P mPresenter;
    public KProgressHUD kProgressHUD;
    protected boolean isDestory = false;

    /**
     * 获得当前Fragment的Presenter
     */
    protected abstract P getPresenter();


    @Override
    protected void onCreateFinish() {
        super.onCreateFinish();
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);  //绑定View
            mPresenter.init();  //初始化参数
            //注册生命周期回调
            getLifecycle().addObserver(mPresenter);
        }
    }
    @Override
    public void showHUD(String msg) {
        if (isDestory) {
            return;
        }
        if (kProgressHUD == null) {
            // Built on mActivity rather than the application context in mContext, since a dialog
            // needs an activity window.
            kProgressHUD = KProgressHUDFactory.getInstance().create(mActivity);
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
    public void onDestroy() {
        // Unlike the activity base, super.onDestroy runs first and the presenter is detached
        // afterwards.
        super.onDestroy();
        //释放mPresenter
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        isDestory = true;
        dismissHUD();
    }


}
