/*
 * Full-screen activity that plays an H5 game in a pooled WebView, taking the game URL and title
 * from the launching intent. onCreate binds the layout views, then initWebView borrows a WebView
 * from WebViewPool, installs page and progress callbacks, starts the load and adds a thin progress
 * strip. The callbacks share loadError, errorView and containerView to swap between the game and
 * an error screen, and the refresh button reloads the stored URL. onResume and onPause time each
 * visible stretch for a play-time analytics event, and onDestroy blanks the WebView and hands it
 * back to the pool.
 */
package com.braranor.u.game.ui.activitys;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.braranor.u.game.analytics.AnalyticsHelper;
import com.braranor.u.game.download.GameDownloadListener;
import com.braranor.u.game.util.DisplayUtils;
import com.braranor.u.game.helper.WebViewPool;
import com.web.h5.game.R;

public class GamePageActivity extends AppCompatActivity {

    // loading
    private View errorView;
    /**
     * Created in initWebView; stays null when the pool hands out no WebView.
     */
    private ProgressBar progressBar;
    // 刷新按钮
    private Button mRefreshGame;
    /**
     * Set by a main-frame load error and cleared again by the refresh button; while true,
     * onPageStarted leaves the error view showing.
     */
    private boolean loadError;

    private WebView mWebView;
    private FrameLayout containerView;
    /**
     * Game URL from the intent extra "url"; the refresh button reloads it.
     */
    private String mUrl;

    // 统计游戏代码
    private String mGameName;
    /**
     * Wall-clock milliseconds of the latest onResume; logEvent measures the session from here.
     */
    private long start;
    /**
     * In seconds; a session must be strictly longer than this to be logged, so exactly 15 s is
     * not.
     */
    private static final long MIN_TIME = 15;

    private void initWebView(String url) {
        // The pool may return null, in which case nothing is attached or loaded.
        mWebView = WebViewPool.getInstance().obtain(this);
        if (mWebView != null) {
            // Content the page serves as a download is handed to GameDownloadListener with the
            // application context.
            mWebView.setDownloadListener(new GameDownloadListener(getApplicationContext()));
            containerView.addView(mWebView);
            // 初始化webview加载界面
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // The failed page also finishes; only the about:blank load after an error
                    // clears the flag, so that load's start keeps the error view.
                    if ("about:blank".equals(url))
                        loadError = false;
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    // Only a normal or refreshed load gets past this check.
                    if (loadError) {
                        return;
                    }
                    errorView.setVisibility(View.GONE);
                    containerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    // 6.0及以上由带WebResourceRequest的回调处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return;
                    }
                    loadErrorPage(webView);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
                        webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    // A failed image, script or favicon leaves the game in place.
                    if (!webResourceRequest.isForMainFrame()) {
                        return;
                    }
                    loadErrorPage(webView);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // An empty URL returns false, leaving the navigation to the WebView itself.
                    if (TextUtils.isEmpty(url))
                        return false;
                    try {
                        // Any non-http(s) scheme, e.g. "tel:" or "intent:", is consumed by
                        // returning true and never opened.
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            return true;
                        }
                    } catch (Exception e) {
                        return true;
                    }
                    // http and https links load in this same WebView rather than leaving the app.
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the strip hides; any other value, e.g. 40, shows it filled to 40 out
                    // of the maximum of 100.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.loadUrl(url);
            // Horizontal, determinate bar with the app's progress drawable, ranged 0 to 100 to
            // match WebChromeClient progress values.
            progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr
                    .progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgressDrawable(getApplicationContext().getResources().getDrawable(R.drawable
                    .u_game_h5_progress));
            // A 2dp strip added above the WebView in the container.
            containerView.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getApplicationContext(), 2.0F));
        }
    }


    /**
     * Loading about:blank hides the broken page. loadError stays true until that page finishes or
     * a refresh clears it.
     */
    private void loadErrorPage(WebView webView) {
        loadError = true;
        if (webView != null)
            webView.loadUrl("about:blank");
        // progressBar is created in initWebView whenever a WebView was obtained, which is the only
        // case where these callbacks run.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.GONE);
    }

    private void logEvent() {
        // Only sessions that ended with the game visible count; if the error screen is up at
        // pause, no event is sent.
        if (errorView != null && errorView.getVisibility() == View.GONE) {
            // Whole seconds, truncated: 15999 ms gives 15, which is not above MIN_TIME, while
            // 16000 ms gives 16 and is logged.
            long time = (System.currentTimeMillis() - start) / 1000;
            if (time > MIN_TIME) {
                Bundle bundle = new Bundle();
                bundle.putString("name", mGameName);
                bundle.putLong("play_time", time);
                AnalyticsHelper.logEvent(getApplicationContext(), "game_play_time", bundle);
            }
        }
    }

    /**
     * Static launcher for other screens; packs url and title into extras that initView reads back.
     */
    public static void startActivity(Context context, String url, String title) {
        try {
            Intent intent = new Intent(context, GamePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            intent.putExtras(bundle);
            // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no activity matches, the ActivityNotFoundException is caught and nothing starts.
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            return;
        }
    }

    /**
     * 初始化界面资源
     */
    public void initView() {
        // Views must be bound before initWebView, because its callbacks use errorView and
        // containerView.
        loadError = false;
        errorView = findViewById(R.id.error_view);
        containerView = (FrameLayout) findViewById(R.id.webview_container);
        mRefreshGame = (Button) findViewById(R.id.refresh_page);
        mRefreshGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing loadError first lets the next onPageStarted hide the error view and
                // show the container again.
                if (mWebView != null) {
                    loadError = false;
                    mWebView.loadUrl(mUrl);
                }
            }
        });
        // Without extras no WebView is set up and the screen shows only the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mGameName = bundle.getString("title");
            initWebView(mUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal and full-screen flags come before setContentView, since
        // requestWindowFeature must precede adding content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_page);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so each foreground stretch is timed on its own.
        start = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause reports the stretch that began at the last resume.
        logEvent();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Loads about:blank so the next user of this pooled WebView does not start out on the
            // game page.
            mWebView.loadUrl("about:blank");
            ViewGroup v = (ViewGroup) mWebView.getParent();
            // Clients, cache and history are cleared only when the view was still attached; the
            // release below happens either way.
            if (v != null) {
                v.removeView(mWebView);
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.clearCache(true);
                mWebView.clearHistory();
            }
            // Returns the WebView to the shared pool instead of destroying it.
            WebViewPool.getInstance().release(mWebView);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the game; it never steps back through the WebView's history.
        finish();
    }
}
