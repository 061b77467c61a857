/*
 * Wraps one SharedPreferences handle, fixed when the object is built, in typed getters that fall
 * back to the caller's default and setters that each write a single key.
 */
package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file: the app's default one, or a named one.
 */
public class PreferenceUtils {

    /**
     * This is the file name the one-argument constructor uses, so renaming it leaves values saved
     * under the old name unread.
     */
    private static final String DEFAULT_FILE_NAME = "xgplayer_preferences";

    private final SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        this(context, DEFAULT_FILE_NAME);
    }

    public PreferenceUtils(Context context, String fileName) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntPreference(String key, int defaultValue) {
        // If the key holds another type, SharedPreferences throws ClassCastException instead of
        // returning the default.
        return preferences.getInt(key, defaultValue);
    }

    public void setIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getStringPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
