/*
 * Stores one error text; clear writes the empty string, which getError also returns when nothing
 * was ever saved.
 */
package com.belsanor.demchog.preference;

public class ErrorPreference {

    private static final String ERROR = "error";

    public static void clear() {
        putError("");
    }

    public static String getError() {
        return Preference.getInstance().getString(ERROR, "");
    }

    public static void putError(String errorInfo) {
        Preference.getInstance().putString(ERROR, errorInfo);
    }

}
