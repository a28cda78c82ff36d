/*
 * Wraps the app's default SharedPreferences in static typed getters and setters that log each key.
 * The static mPrefs is set only by initialize, so initialize must be called on an instance before
 * any other method, or those methods throw a NullPointerException. getInstance returns null until
 * then.
 */
package krone.at.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

public class PrefManager {
    private static final String TAG = PrefManager.class.getName();
    private static PrefManager instance = null;
    private static SharedPreferences mPrefs;

    public static boolean mIsInForegroundMode = false;

    public static PrefManager getInstance() {
        return instance;
    }

    public static void setPrefString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        mPrefs.edit().putString(key, value).apply();
        Log.d(TAG, "setPref - K: " + key + " V: " + value);
    }

    public static String getPrefString(String key)
    {
        Log.d(TAG, "getPref: " + key);
        // A missing key reads as an empty string here, as false for booleans and as -1 for longs
        // and ints. A stored -1 therefore looks the same as a missing key, and contains tells the
        // two apart.
        return mPrefs.getString(key, "");
    }

    public static void setPrefBool(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        Log.d(TAG, "setPref - K: " + key + " V: " + value);
    }

    public static boolean getPrefBool(String key)
    {
        Log.d(TAG, "getPref: " + key);
        return mPrefs.getBoolean(key, false);
    }

    public static void setPrefLong(String key, long value)
    {
        mPrefs.edit().putLong(key, value).apply();
        Log.d(TAG, "setPref - K: " + key + " V: " + value);
    }

    public static long getPrefLong(String key)
    {
        Log.d(TAG, "getPref: " + key);
        return mPrefs.getLong(key, -1);
    }

    public static void setPrefInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        Log.d(TAG, "setPref - K: " + key + " V: " + value);
    }

    public static int getPrefInt(String key)
    {
        Log.d(TAG, "getPref: " + key);
        return mPrefs.getInt(key, -1);
    }

    public static boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public static void showPrefs() {
        Map<String,?> prefs = mPrefs.getAll();

        for(Map.Entry<String,?> entry : prefs.entrySet())
        {
            // toString is called on each value, and every value is logged in full.
            Log.d(TAG,"map values - K: " + entry.getKey() + " V: " + entry.getValue().toString());
        }
    }

    void initialize(Context context) {
        instance = this;

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
