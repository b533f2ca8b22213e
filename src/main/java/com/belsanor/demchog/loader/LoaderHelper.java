/*
 * Holds the integer IDs that tell loaders apart. The ten values run from 1 to 10 and are all
 * distinct, so a new loader needs an unused number to avoid sharing an ID.
 */
package com.belsanor.demchog.loader;

public class LoaderHelper {

    public static final int LOADER_ID_DIRECTORY = 1;
    public static final int LOADER_ID_CATEGORY = 2;
    public static final int LOADER_ID_BOOK = 3;
    public static final int LOADER_ID_POSTER = 4;
    public static final int LOADER_ID_SPLASH = 5;
    public static final int LOADER_ID_SPLASH_COLLECTIONS = 6;
    public static final int LOADER_ID_COLLECTIONS = 7;
    public static final int LOADER_ID_VERTICAL_COLLECTION = 8;
    public static final int LOADER_ID_BOOK_DETAILED = 9;
    public static final int LOADER_ID_BOOK_PLAYER = 10;

}
