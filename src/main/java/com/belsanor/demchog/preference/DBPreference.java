/*
 * Keeps two boolean database flags in shared preferences; both read false until they are set.
 */
package com.belsanor.demchog.preference;

public class DBPreference {

    private final static String FULL = "db_full";
    private final static String IS_AFTER_UPDATE_COLLECTION = "db_after_collection_migrate";

    /**
     * Resets only the full flag; the after-collection-update flag keeps its value.
     */
    public static void clear() {
        putFull(false);
    }

    public static Boolean getAfterCollectionUpdate() {
        return Preference.getInstance().getBoolean(IS_AFTER_UPDATE_COLLECTION, false);
    }

    public static Boolean getFull() {
        return Preference.getInstance().getBoolean(FULL, false);
    }

    public static void putAfterCollectionUpdate(Boolean isUpdated) {
        Preference.getInstance().putBoolean(IS_AFTER_UPDATE_COLLECTION, isUpdated);
    }

    public static void putFull(Boolean isFull) {
        Preference.getInstance().putBoolean(FULL, isFull);
    }

}
