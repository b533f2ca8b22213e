/*
 * Converts dp to whole pixels by the system display density: 3 dp at density 1.5 gives 5.
 */
package com.belsanor.demchog.utils;

import android.content.res.Resources;

/**
 * View size helpers.
 */
public class ViewUtil {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
