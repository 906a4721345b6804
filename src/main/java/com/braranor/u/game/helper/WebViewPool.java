/*
 * Reuses WebViews across activities by keeping released ones in a queue. Each WebView is built on
 * a MutableContextWrapper so its base context can be swapped: obtain points it at the requesting
 * activity, and release points it at the application context before queueing it, so a pooled view
 * does not hold on to a finished activity. Every obtained view is configured with the same
 * settings again, and clearPool destroys all queued views.
 */
package com.braranor.u.game.helper;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * webview的缓冲池，记得调用obtain方法获得新的webview，调用release方法释放回收webview
 * @attention 要记得在应用退出的时候调用clearPool方法清除缓冲池
 */
public class WebViewPool {
    private static final String TAG = "d";
    /**
     * Guards only the creation of new WebViews; the queue is a thread-safe LinkedBlockingQueue.
     */
    private Object lock = new Object();

    private static WebViewPool instance;
    private static final AtomicReference<WebViewPool> instanceRef = new AtomicReference<>();
    private final Queue<WebView> pool = new LinkedBlockingQueue<>();

    private WebViewPool() {
    }

    /**
     * Only the thread whose compareAndSet succeeds installs its pool. The others loop until the
     * static field is published and then return that same pool, so extra pools may be constructed
     * and discarded.
     */
    public static WebViewPool getInstance() {
        do {
            if (instance != null) {
                return instance;
            }
        } while (!instanceRef.compareAndSet(null, new WebViewPool()));
        instance = instanceRef.get();
        return instance;
    }

    private WebView obtainWebView(Activity activity) {
        // Takes a queued view if there is one, or else builds a new one.
        WebView webView = this.pool.poll();
        if (webView == null) {
            synchronized (lock) {
                //创建新的webView
                webView = new WebView(new MutableContextWrapper(activity));
                this.configure(webView);
                return webView;
            }
        } else {
            //更新
            ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
            this.configure(webView);
            return webView;
        }

    }

    /**
     * A view not built on a MutableContextWrapper is not queued and is simply dropped; exceptions
     * are printed and swallowed.
     */
    private void recycleWebView(WebView webView) {
        try {
            if (webView.getContext() instanceof MutableContextWrapper) {
                //释放webView
                MutableContextWrapper context = (MutableContextWrapper) webView.getContext();
                // Switching to the application context releases the reference to the activity
                // while the view waits in the queue.
                context.setBaseContext(context.getApplicationContext());
                this.pool.offer(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configure(WebView webView) {
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        // Removes any JavaScript interface registered under this name before the view is used.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        //设置是否禁止记录表单的输入密码
        webSettings.setSavePassword(false);
        //设置不保存表单数据
        webSettings.setSaveFormData(false);
        //设置宽视图，使网页中的视图大小适应显示器大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        //H5本地存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //启用webview的应用缓存
        webSettings.setAppCacheEnabled(true);
    }

    public WebView obtain(Activity activity) {
        return this.obtainWebView(activity);
    }

    public void release(WebView webView) {
        this.recycleWebView(webView);
    }

    /**
     * Only views waiting in the queue are destroyed. Views currently held by activities are left
     * alone and, if released later, are queued again.
     */
    public void clearPool() {
        if (pool != null) {
            // Destroys every pooled WebView.
            WebView webView = pool.poll();
            while (webView != null) {
                webView.destroy();
                webView = pool.poll();
            }
        }
    }
}
