/*
 * Base presenter that holds the bound view and a lazily created group of Rx subscriptions.
 * attachView stores the view, addDisposable collects subscriptions, and detachView, which
 * IPresenter marks to run on ON_DESTROY, disposes them all and drops the view reference.
 */
package com.braranor.u.game.base.mvp.presenter;

import com.braranor.u.game.base.mvp.impl.BaseView;
import com.braranor.u.game.base.mvp.impl.IPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter基类
 */
public abstract class BasePresenter<V extends BaseView> implements IPresenter<V> {

    public V view;
    private CompositeDisposable disposables;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * The composite is created on first use, so a presenter that never subscribes allocates
     * nothing.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * clear() disposes every added subscription; nulling the field lets a later addDisposable
     * start a fresh composite.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
    }

    @Override
    public void detachView() {
        clearDisposables();
        if (view != null) {
            view = null;
        }
    }

}
