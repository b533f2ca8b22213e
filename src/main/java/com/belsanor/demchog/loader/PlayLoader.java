/*
 * Loads one book by its object id, attaches its chapters, and orders them on a background thread.
 * Book.load fetches the book and Chapter.loadByBookObjectId fetches its chapters. Chapters without
 * a position get their load index, then the list is sorted by name and set on the book.
 * onStartLoading forces a fresh load on every start, and the other lifecycle hooks only log.
 */
package com.belsanor.demchog.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.Collections;
import java.util.List;

public class PlayLoader extends AsyncTaskLoader<Book> {

    /**
     * The tag is built from BookDetailedLoader's simple name, so this loader logs under that tag.
     */
    private final String LOG_TAG = BookDetailedLoader.class.getSimpleName();
    private String bookObjectId;

    /**
     * Being private, this constructor can only be called from inside the class, and it leaves
     * bookObjectId null.
     */
    private PlayLoader(@NonNull Context context) {
        super(context);

        MessageUtils.Log.d(LOG_TAG, hashCode() + " create PlayLoader downloaded");
    }

    public PlayLoader(@NonNull Context context, String bookObjectId) {
        super(context);

        this.bookObjectId = bookObjectId;
        MessageUtils.Log.d(LOG_TAG, hashCode() + " create PlayLoader bookObjectId: " + bookObjectId);
    }

    @Nullable
    @Override
    public Book loadInBackground() {
        MessageUtils.Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        // If no book is found, the chapter step is skipped and null is delivered.
        Book book = Book.load(bookObjectId);

        if (book != null) {
            List<Chapter> chapterList = Chapter.loadByBookObjectId(book.getObjectId());
            // Positions are filled from load order before sorting, so a chapter keeps its loaded
            // index even if the sort moves it. For example, the third loaded chapter with no
            // position gets 2.
            for (int i = 0; i < chapterList.size(); i++) {
                Chapter chapter = chapterList.get(i);
                if (chapter != null && chapter.getPosition() == null)
                    chapter.setPosition(i);
            }

            // The sort reorders chapters by name with alphanumeric comparison, not by the
            // positions set above.
            Collections.sort(chapterList, new AlphanumComparator<Chapter>() {
                @Override
                public String getString(Chapter element) {
                    return element.getName();
                }
            });
            book.setChapters(chapterList);
        }
        return book;
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onAbandon");
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onForceLoad");
    }

    @Override
    protected void onReset() {
        super.onReset();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onReset");
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Calling forceLoad on every start means each start re-queries storage instead of reusing
        // an earlier result.
        forceLoad();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        MessageUtils.Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
