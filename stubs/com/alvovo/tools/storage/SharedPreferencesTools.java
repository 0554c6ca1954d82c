/*
 * Stand-in for the in-house tools library's SharedPreferencesTools (com.alvovo.tools, not served by any registry):
 * one shared preferences file of string values for the app.
 */
package com.alvovo.tools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesTools {

    private static final String PREFS_NAME = "alvovo_tools";
    private static SharedPreferencesTools sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SharedPreferencesTools(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesTools getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application (e.g. a new test run in the same process) gets a new instance.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SharedPreferencesTools(app);
        }
        return sInstance;
    }

    /** Stores every entry of the map; other keys are kept. */
    public void saveAll(Map<String, String> values) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** All stored values as strings (a missing key reads as null). */
    public Map<String, String> getAll2() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return result;
    }
}
