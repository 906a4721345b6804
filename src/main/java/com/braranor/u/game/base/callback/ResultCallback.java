/*
 * Single-method callback that hands one result of type T back.
 */
package com.braranor.u.game.base.callback;

/**
 * 公用的回调
 */
public interface ResultCallback<T> {

    void onResult(T t);
}
