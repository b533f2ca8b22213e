package com.belsanor.demchog.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Audio file lengths and player times as text: "m:ss" under an hour, "h:mm:ss" from an hour.
 */
public class PlayerUtils {

    /**
     * Formats timeMs with the given formatter, which writes into formatBuilder.
     */
    public static String stringForTime(StringBuilder formatBuilder, Formatter formatter, int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%d:%02d", minutes, seconds).toString();
    }

    public static String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        return stringForTime(formatBuilder, new Formatter(formatBuilder, Locale.getDefault()), timeMs);
    }

    /**
     * Length of the audio file in ms; 0 when the file is missing or unreadable.
     */
    public static long getDurationInLong(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getMp3FileDuration(Context context, StringBuilder formatBuilder, Formatter formatter, String path) {
        return stringForTime(formatBuilder, formatter, (int) getDurationInLong(context, path));
    }
}
