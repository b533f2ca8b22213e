/*
 * Wraps the app's private SharedPreferences in a lazily created process-wide singleton. It offers
 * typed getters that fall back to a default and putters that write one key at a time. The
 * preference classes here go through getInstance for every read and write, so they all share this
 * one file.
 */
package com.belsanor.demchog.preference;

import android.content.SharedPreferences;

import com.belsanor.demchog.DemchogApplication;

import java.util.Set;

public class Preference {

    private static Preference instance = null;

    private final SharedPreferences mPref;

    private Preference() {
        // The application instance must be ready at first use. mPref is null only if the helper
        // gets a null context, and then every getter and putter throws NullPointerException.
        mPref = PreferencesHelper.getSharedPrefs(DemchogApplication.getInstance().getApplicationContext());
    }

    public static Preference getInstance() {
        if (instance == null) {
            synchronized (Preference.class) {
                // Checked again under the lock so that two threads which both saw null before
                // locking do not each build an instance.
                if (instance == null) {
                    instance = new Preference();
                }
            }
        }

        return instance;
    }

    private SharedPreferences getPrefs() {
        return mPref;
    }

    public boolean getBoolean(final String key, final boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public float getFloat(final String key, final float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    public int getInt(final String key, final int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public String getString(final String key, final String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public Set<String> getStringSet(final String key, final Set<String> defValue) {
        return getPrefs().getStringSet(key, defValue);
    }

    public void putBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    public void putFloat(final String key, final float value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putInt(final String key, final int value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(final String key, final String value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putStringSet(final String key, final Set<String> value) {
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

}
