/*
 * A thin wrapper over one private preferences file. Every instance reads and writes that same
 * file, so a value written through one wrapper is visible through any other.
 */
package cylario.free.sms.app_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. A missing string reads as "", a missing number as 0.
 */
public class SharePreference {
    private static final String PREF_NAME = "cylario_free_sms";
    private final SharedPreferences preferences;

    private SharePreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreference getInstance(Context context) {
        // Builds a new wrapper on each call rather than caching one; each wrapper is cheap because
        // it only holds the shared file.
        return new SharePreference(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a get right
        // after a put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // A key must keep one type: reading an int key with getString, or the reverse, fails
        // inside SharedPreferences.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
