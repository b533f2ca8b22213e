/*
 * Opens the private preferences file named after the app's package, or returns null when the
 * context is null.
 */
package com.belsanor.demchog.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    public static SharedPreferences getSharedPrefs(final Context context) {
        SharedPreferences prefs = null;
        if (context != null) {
            prefs = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

}
