/*
 * Stores whether help is activated. It reads false until set, and clear writes false back, giving
 * the same result as never set.
 */
package com.belsanor.demchog.preference;

public class PosterPreference {

    private final static String HELP = "help";

    public static void clear() {
        putHelpActivated(false);
    }

    public static Boolean isHelpActivated() {
        return Preference.getInstance().getBoolean(HELP, false);
    }

    public static void putHelpActivated(Boolean activate) {
        Preference.getInstance().putBoolean(HELP, activate);
    }

}
