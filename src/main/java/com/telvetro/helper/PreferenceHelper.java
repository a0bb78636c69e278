package com.telvetro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores the measured size of each widget size class, under keys such as "pref_1_1_size".
 */
public class PreferenceHelper {
    /**
     * Returns {width, height} as decimal strings, "0" and "0" when nothing was stored.
     */
    public static String[] getWidgetSizeFromPreference(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, "0,0").split(",");
    }

    public static void putWidgetSizeToPreference(Context context, String key, int width, int height) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(key, width + "," + height).apply();
    }
}
