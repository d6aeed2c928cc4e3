// Stand-in for the MF SDK's preference store: the "mfsdk" SharedPreferences of the given context.
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private final SharedPreferences prefs;

    private PrefsUtils(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsUtils getInstance(Context context) {
        return new PrefsUtils(context.getSharedPreferences("mfsdk", Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
