/*
 * Captures the device's country, language and model once, at construction, into a mutable bean
 * whose setters can override each value.
 */
package com.braranor.u.game.bean;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class BasicParameterBean {
    private String country;
    private String language;
    private String device;
    /**
     * getLocalCountry runs while country is still null, so the SIM lookup is always attempted
     * first.
     */
    public BasicParameterBean(Context context){
        country = getLocalCountry(context);
        language = Locale.getDefault().getLanguage();
        device = Build.MODEL;
    }

    /**
     * Prefers the SIM's ISO country code, uppercased, so "us" becomes "US". If there is no
     * telephony service or the code is empty, it falls back to the default locale's country. It
     * writes the result into the field as well as returning it.
     */
    private String getLocalCountry(Context context) {
        if (TextUtils.isEmpty(country)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                country = telephonyManager.getSimCountryIso().toUpperCase();
            }
        }

        if (TextUtils.isEmpty(country)){
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public String getCountry() {
        return country;
    }


    public String getDevice() {
        return device;
    }

    public String getLanguage() {
        return language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
