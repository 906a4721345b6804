/*
 * Sends a named event to Firebase Analytics after adding the country from BasicParameterBean, the
 * default locale string and the device model, so every call through logEvent carries these three
 * shared keys.
 */
package com.braranor.u.game.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braranor.u.game.bean.BasicParameterBean;

import java.util.Locale;

public class AnalyticsHelper {

    /**
     * 共通事件参数
     */
    private static void addDefaultParams(Context context, Bundle bundle) {
        BasicParameterBean basicParameterBean = new BasicParameterBean(context);

        String country = basicParameterBean.getCountry();
        String lang = Locale.getDefault().toString();
        String model = Build.MODEL;

        bundle.putString("country",country);
        bundle.putString("language",lang);
        bundle.putString("device",model);

    }

    /**
     * 传入自定义bundle字段
     */
    public static void logEvent(Context context, String name, Bundle bundle) {
        // A null bundle becomes an empty one, so the event still goes out with only the shared
        // keys.
        if(bundle==null){
            bundle = new Bundle();
        }
        // Runs after the caller's fields are in place, so caller keys named country, language or
        // device are overwritten.
        addDefaultParams(context, bundle);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

}
