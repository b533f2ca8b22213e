/*
 * Loads a book's chapters in the background and gives each chapter a duration read from its
 * downloaded mp3 file. The file path is the downloaded-books folder for the book name, on the SD
 * card or not, plus a separator and the last path segment of the chapter's media URL. A failure on
 * one chapter is reported to FirebaseCrash and the loop moves on, so that chapter may be left
 * without a duration. Chapters that lack a position get their query index, and the list is then
 * sorted by name.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.crash.FirebaseCrash;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.FileUtils;
import com.belsanor.demchog.utils.MessageUtils.Log;
import com.belsanor.demchog.utils.PlayerUtils;

import java.io.File;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class ChapterLoader extends AsyncTaskLoader<List<Chapter>> {

    private final String LOG_TAG = ChapterLoader.class.getSimpleName();

    /**
     * One builder and one Formatter are created here and passed to PlayerUtils for every chapter,
     * instead of being created for each call.
     */
    private StringBuilder mFormatBuilder;

    private Formatter mFormatter;

    private String bookObjectId;

    private String bookName;

    /**
     * Selects which storage root FileUtils uses for the book's download folder.
     */
    private boolean isOnSdCard;

    public ChapterLoader(Context context, @NonNull String bookObjectId, @NonNull String bookName, boolean isOnSdCard) {
        super(context);
        this.bookObjectId = bookObjectId;
        this.bookName = bookName;
        this.isOnSdCard = isOnSdCard;
        // Prepare StringBuilder for time formatting
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        Log.d(LOG_TAG, hashCode() + " create CategoryLoader bookObjectId: " + bookObjectId);
    }

    @Override
    public List<Chapter> loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        List<Chapter> chapters = Chapter.loadByBookObjectId(bookObjectId);
        for (int i = 0; i < chapters.size(); i++) {
            try {
                Chapter chapter = chapters.get(i);
                // A position is filled only when missing, using the index from query order before
                // sorting. For example, the first row gets position 0.
                if (chapter.getPosition() == null) {
                    chapter.setPosition(i);
                }
                // A media URL ending in /audio/01.mp3 gives the file name 01.mp3, which is
                // appended after File.separator to the book folder path.
                chapter.setDuration(PlayerUtils.getMp3FileDuration(getContext(), mFormatBuilder, mFormatter, FileUtils.getDownloadedBooksFolderPath(getContext(), bookName, isOnSdCard) + File.separator + Uri.parse(chapter.getMediaURL()).getLastPathSegment()));
            } catch (Exception e) {
                // Catching inside the loop means a missing file or a bad URL affects only that
                // chapter, not the whole list.
                FirebaseCrash.report(e);
            }
        }

        // Sorting happens after positions and durations are set, so positions keep the query
        // order.
        Collections.sort(chapters, new AlphanumComparator<Chapter>() {
            @Override
            public String getString(Chapter object) {
                return object.getName();
            }
        });

        return chapters;
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        Log.d(LOG_TAG, hashCode() + " onAbandon");
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        Log.d(LOG_TAG, hashCode() + " onForceLoad");
    }

    @Override
    protected void onReset() {
        super.onReset();
        Log.d(LOG_TAG, hashCode() + " onReset");
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Each start forces a reload, so the durations are read again from disk.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
