/*
 * Static helpers that read and write single keys in one private SharedPreferences file named by
 * SPTag.SP_NAME. Every call reopens that file from the given context, so no state is held here and
 * callers need no setup order. Each put method edits exactly one key. All writes commit
 * synchronously except the string-set writer, which applies in the background. SettingHelper
 * extends this class to reach these methods unqualified.
 */
package io.alvarix.app.storage.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPHelper implements SPTag {

    /**
     * All methods share this one file, and MODE_PRIVATE limits it to this app's own process user.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SPTag.SP_NAME, Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // commit blocks until the change is written and returns a success flag, which is discarded
        // here.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = getPreferences(context);
        // The default is returned only when the key is absent; a key stored under another type
        // makes SharedPreferences throw ClassCastException.
        return sp.getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = getPreferences(context);
        return sp.getLong(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = getPreferences(context);
        // The default is passed through as given, so a null default can return null.
        return sp.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences(context);
        return sp.getBoolean(key, defaultValue);
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        SharedPreferences sp = getPreferences(context);
        return sp.getStringSet(key, defaultValue);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        SharedPreferences sp = getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, value);
        // Unlike the other setters this uses apply, which updates memory at once and writes to
        // disk in the background, so the result of the write is not reported.
        editor.apply();
    }
}
