/*
 * Persists a single book objectId under the "mark" key; getBookObjectId returns null until one has
 * been stored.
 */
package com.belsanor.demchog.preference;

public class AudioMarkPreference {

    private final static String MARK = "mark";

    public static String getBookObjectId() {
        return Preference.getInstance().getString(MARK, null);
    }

    public static void setBookObjectId(String bookObjectId) {
        Preference.getInstance().putString(MARK, bookObjectId);
    }

}
