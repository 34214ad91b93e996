/*
 * Wraps a SharedPreferences file of the application in small typed getters and setters with fixed
 * defaults. Each getInstance call builds a new wrapper. DEFAULT_NAME selects the app's default
 * preferences file, and any other name selects a private file of that name.
 */
package android.pattern.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.pattern.BaseApplication;
import android.preference.PreferenceManager;

/**
 * SharedPreferences of the running application: the default file, or a named one.
 */
public class Preferences {

    private static final String DEFAULT_NAME = "";

    private final SharedPreferences mPrefs;

    private Preferences(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static Preferences getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static Preferences getInstance(String name) {
        Context context = BaseApplication.getInstance();
        // getInstance() passes DEFAULT_NAME and so gets the default file, while getInstance("x")
        // opens the private file named x.
        return new Preferences(DEFAULT_NAME.equals(name)
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The value, or "" when absent. */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value but no write error is reported.
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
