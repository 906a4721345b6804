/*
 * Process-wide Otto bus: posts made on the main thread dispatch at once, and posts from other
 * threads are handed to MainThreadHelper.post.
 */
package com.braranor.u.game.holder;

import com.braranor.u.game.helper.MainThreadHelper;

/**
 * EventBus 确保在主线程 避免发送消息跟接收消息线程不一样导致的问题
 */

public class MainThreadBus extends com.squareup.otto.Bus {

    private static MainThreadBus instance = new MainThreadBus();

    public static MainThreadBus getInstance() {
        return instance;
    }

    @Override
    public void post(final Object event) {
        if (MainThreadHelper.isMainThread()) {
            super.post(event);
        } else {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // MainThreadBus.super reaches Bus.post from inside the Runnable; a plain post
                    // would re-enter this override.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
