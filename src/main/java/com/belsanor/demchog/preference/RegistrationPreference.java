/*
 * Stores the registered email and a count of app entries, which default to an empty string and
 * zero.
 */
package com.belsanor.demchog.preference;

public class RegistrationPreference {

    private static final String EMAIL = "db_email";
    private static final String APP_ENTRY_COUNT = "entry_count";

    /**
     * Blanks only the email; the entry count is kept.
     */
    public static void clear() {
        putEmail("");
    }

    public static int getAppEntryCount() {
        return Preference.getInstance().getInt(APP_ENTRY_COUNT, 0);
    }

    public static String getEmail() {
        return Preference.getInstance().getString(EMAIL, "");
    }

    public static void putAppEntryCount(int entryCount) {
        Preference.getInstance().putInt(APP_ENTRY_COUNT, entryCount);
    }

    public static void putEmail(String email) {
        Preference.getInstance().putString(EMAIL, email);
    }

}
