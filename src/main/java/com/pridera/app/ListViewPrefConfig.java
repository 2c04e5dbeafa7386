/*
 * One process-wide wrapper over a private SharedPreferences file, built from the application
 * context so no activity is held, and read and written by key.
 */
package com.pridera.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's settings (LAYOUT, THEME, NOTIFICATIONS), stored as strings. A setting never
 * stored reads as "".
 */
public class ListViewPrefConfig {

    private static ListViewPrefConfig mInstance;

    private final SharedPreferences preferences;

    private ListViewPrefConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("list_view_pref", Context.MODE_PRIVATE);
    }

    public static synchronized ListViewPrefConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ListViewPrefConfig(context);
        }
        return mInstance;
    }

    public String getData(String key) {
        // Callers compare the result with equals, so the empty default sends any unset key to
        // their else branch.
        return preferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
