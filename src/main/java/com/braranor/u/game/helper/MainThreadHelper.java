/*
 * Gives access to a lazily created Handler on the main looper, used to post work to the main
 * thread or to run work there and wait for it. The handler is built once under a lock, and
 * isMainThread compares its looper with the calling thread's looper.
 */
package com.braranor.u.game.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.FutureTask;

public class MainThreadHelper {
    private static final Object lock = new Object();
    private static Handler handler;

    public static Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                initHandler();
            }
            return handler;
        }
    }

    /**
     * On the main thread the runnable runs inline, because posting it and then waiting would block
     * the very looper that must run it. On other threads it posts a FutureTask and blocks until it
     * finishes; an exception thrown by the runnable, or an interrupt while waiting, is rethrown
     * wrapped in a RuntimeException.
     */
    public static void runBlocking(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            FutureTask<Void> futureTask = new FutureTask<>(runnable, null);
            MainThreadHelper.getHandler().post(futureTask);
            try {
                futureTask.get();
            } catch (Exception e) {
                throw new RuntimeException("Exception occured while waiting for runnable", e);
            }
        }


    }

    /**
     * Unwraps a MessageHolder from msg.obj and forwards its inner message to that holder's
     * callback, if there is one.
     */
    private static void dispatchMessage(Message msg) {
        MessageHolder messageHolder = (MessageHolder) msg.obj;
        Message message = messageHolder.message;
        Handler.Callback callback = messageHolder.callback;
        if (callback != null) {
            callback.handleMessage(message);
        }

    }


    public static void post(Runnable runnable) {
        MainThreadHelper.getHandler().post(runnable);
    }

    public static boolean isMainThread() {
        return getHandler().getLooper() == Looper.myLooper();
    }

    private static void initHandler() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MainThreadHelper.dispatchMessage(msg);
                // Returning false lets the Handler go on with its own handleMessage after this
                // callback.
                return false;
            }
        });
    }

    private final static class MessageHolder {
        public Message message;
        public Handler.Callback callback;
    }
}
