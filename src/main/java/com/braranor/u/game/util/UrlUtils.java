/*
 * Checks and fixes url strings, comparing schemes without regard to case.
 */
package com.braranor.u.game.util;

import android.text.TextUtils;

import java.util.Locale;

public class UrlUtils {

    public static boolean isMarketUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).startsWith("market:");
    }

    /**
     * Adds http:// to a url without a scheme; others are returned as they are.
     */
    public static String addHttpPrefix(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
