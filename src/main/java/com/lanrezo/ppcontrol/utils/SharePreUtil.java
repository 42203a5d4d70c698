/*
 * Reads and writes strings in one private preferences file; OkHttpManager reads the "token" key
 * from it. A missing key gives the default, which is "" in the two-argument form.
 */
package com.lanrezo.ppcontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values stored in the app's preferences file.
 */
public class SharePreUtil {
    private static final String FILE_NAME = "ppcontrol";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after still sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

}
