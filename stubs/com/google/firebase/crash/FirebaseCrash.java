// Stand-in for Firebase Crash Reporting (needs Google's servers): only logs.
package com.google.firebase.crash;

import android.util.Log;

/** Writes reported errors to the log and sends nothing. */
public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
