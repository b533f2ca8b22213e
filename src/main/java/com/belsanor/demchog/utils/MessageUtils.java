/*
 * Forwards the app's debug, error and info log calls unchanged to android.util.Log through a
 * nested Log class.
 */
package com.belsanor.demchog.utils;

/**
 * Message helpers of the app.
 */
public class MessageUtils {

    /**
     * Logging through android.util.Log.
     */
    public static class Log {

        public static void d(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        public static void e(String tag, String message) {
            android.util.Log.e(tag, message);
        }

        public static void i(String tag, String message) {
            android.util.Log.i(tag, message);
        }
    }
}
