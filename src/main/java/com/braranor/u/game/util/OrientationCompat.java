package com.braranor.u.game.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Oreo throws for a translucent or floating activity that asks for a fixed orientation.
 */
public class OrientationCompat {

    public static boolean isTranslucentOrFloating(Activity activity) {
        // Reads the activity's own theme. Either flag set makes the activity count.
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return typedArray.getBoolean(0, false) || typedArray.getBoolean(1, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Clears the fixed orientation held in the activity's ActivityInfo.
     */
    public static void fixOrientation(Activity activity) {
        try {
            // mActivityInfo is a private framework field. If it can't be reached, the exception is
            // printed and the orientation stays as it was.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            // UNSPECIFIED leaves no fixed orientation for the Oreo check to reject.
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
