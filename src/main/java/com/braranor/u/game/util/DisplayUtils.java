package com.braranor.u.game.util;

import android.content.Context;

import java.util.Locale;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5f rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Play counts: plain below 1,000, then in thousands or millions cut to one decimal, e.g.
     * 12,345 becomes "12.3K" and 1,250,000 becomes "1.2M".
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Integer division truncates first, so nothing rounds up: 12,399 / 100 = 123, which
            // shows as "12.3K".
            return String.format(Locale.US, "%.1fK", (count / 100) / 10.0);
        }
        return String.format(Locale.US, "%.1fM", (count / 100000) / 10.0);
    }
}
