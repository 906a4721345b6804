package com.braranor.u.game.download;

import android.content.Context;
import android.webkit.DownloadListener;

import com.braranor.u.game.helper.UrlOpener;

/**
 * Hands a download started by a game page to an app that can open its url.
 */
public class GameDownloadListener implements DownloadListener {

    private Context context;

    public GameDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Size, type and user agent go unused. Only the url is passed on, and it is dropped when
        // no app handles it.
        UrlOpener.open(context, url);
    }
}
