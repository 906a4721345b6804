/*
 * Shows the privacy text from the asset file privacy.md, which TextLoadTask jobs read through one
 * BufferedReader into contentTv. The first job starts when the view is set up. Reaching the bottom
 * of the scroll view starts another job on the same reader, and reaching the top reopens the asset
 * and starts again from the beginning. A scroll event starts a job only while isLoading is false,
 * checked and set under a lock on the class. The current reader is closed on destroy.
 */
package com.braranor.u.game.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.u.game.base.activitys.BaseActivity;
import com.braranor.u.game.widget.largetext.BorderScrollView;
import com.braranor.u.game.widget.largetext.ScrollChangeListener;
import com.braranor.u.game.widget.largetext.TextLoadTask;
import com.web.h5.game.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;

public class PrivacyActivity extends BaseActivity {

    public BorderScrollView contentScroll;
    public TextView contentTv;
    /**
     * Shared reader: bottom-scroll jobs carry on from where it stands, and top-scroll replaces it
     * with a fresh one at the start of the file.
     */
    private BufferedReader br;
    /**
     * Points to this activity; the anonymous scroll listener passes it to each TextLoadTask.
     */
    private PrivacyActivity instance;
    public boolean isLoading;


    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView(View view) {
        contentScroll = (BorderScrollView) $(R.id.contentScroll);
        contentTv = (TextView) $(R.id.content_text);
        // Set before initData, whose jobs are given this reference.
        instance = this;
        initData();
    }

    private void initData() {
        contentScroll.setOnScrollChangedListener(new ScrollChangeListener() {
            @Override
            public void onScrollToBottom() {

                // Locking on the class object makes the check and the set of isLoading one step
                // across threads.
                synchronized (PrivacyActivity.class) {
                    if (!isLoading) {
                        isLoading = true;
                        // Each job runs on a newly created cached thread pool.
                        new TextLoadTask(instance, br).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }
            }

            @Override
            public void onScrollToTop() {
                synchronized (PrivacyActivity.class) {
                    if (!isLoading) {
                        isLoading = true;
                        try {
                            InputStream inputStream = mContext.getAssets().open("privacy.md");
                            // No task reads the previous reader now, so it is closed before the
                            // new one takes its place.
                            if (br != null) {
                                br.close();
                            }
                            br = new BufferedReader(new InputStreamReader(inputStream));
                            if (br != null) {
                                new TextLoadTask(instance, br).executeOnExecutor(Executors.newCachedThreadPool());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The initial load sets isLoading too, so a scroll event during it starts no second task
        // on the same reader.
        try {
            InputStream inputStream = mContext.getAssets().open("privacy.md");
            br = new BufferedReader(new InputStreamReader(inputStream));
            if (br != null) {
                isLoading = true;
                new TextLoadTask(instance, br).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(mContext.getResources().getString(R.string.u_game_privacy));
        setIconVisible(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the reader current at destroy time; any reader replaced on a scroll to the top
        // was already closed then.
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLeftClickEvent() {
        // Top-bar left action closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
