package com.belsanor.demchog.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Download folders on the phone or the SD card, and file removal. A book's chapters lie in
 * &lt;app files on the storage&gt;/Download/books/&lt;book name&gt;.
 */
public class FileUtils {

    private static final String BOOKS_FOLDER = "books";

    /**
     * The app's download folder: on the SD card (second external files dir) or on the phone (first).
     */
    public static String getDownloadFolderPath(Context context, boolean isOnSdCard) {
        return context.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)[isOnSdCard ? 1 : 0].getPath();
    }

    public static String getDownloadedBooksFolderPath(Context context, boolean isOnSdCard) {
        return getDownloadFolderPath(context, isOnSdCard) + File.separator + BOOKS_FOLDER;
    }

    public static String getDownloadedBooksFolderPath(Context context, String bookName, boolean isOnSdCard) {
        return getDownloadedBooksFolderPath(context, isOnSdCard) + File.separator + bookName;
    }

    public static void createFolderIfNotExists(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static void deleteFileIfExists(String fileName, String folderPath) {
        File file = new File(folderPath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolderIfExists(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
