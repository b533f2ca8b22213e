/*
 * Loads a list of books in the background, and the constructor decides the source: all books, the
 * books of one category, or the downloaded books. The results are sorted by name, and each book is
 * then given its chapter count from a separate count query. Every start of loading forces a new
 * query.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.MessageUtils.Log;

import java.util.Collections;
import java.util.List;

public class BookLoader extends AsyncTaskLoader<List<Book>> {

    private final String LOG_TAG = BookLoader.class.getSimpleName();

    private String categoryObjectId;

    /**
     * When true, this overrides categoryObjectId and selects every book.
     */
    private boolean loadAllBooks;

    private BookLoader(Context context) {
        super(context);
        Log.d(LOG_TAG, hashCode() + " create CategoryLoader downloaded");
    }

    public BookLoader(Context context, @NonNull String categoryObjectId) {
        super(context);
        this.categoryObjectId = categoryObjectId;
        Log.d(LOG_TAG, hashCode() + " create CategoryLoader categoryObjectId: " + categoryObjectId);
    }

    public BookLoader(Context context, boolean loadAllBooks) {
        super(context);
        this.loadAllBooks = loadAllBooks;
    }

    @Override
    public List<Book> loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        List<Book> books;
        if (loadAllBooks) {
            books = Book.load();
        } else {
            // An empty or null category id falls back to the downloaded books. The boolean
            // constructor leaves the id null, so passing false there also loads the downloaded
            // books.
            if (TextUtils.isEmpty(categoryObjectId)) {
                books = Book.loadDownloadedBooks();
            } else {
                books = Book.loadBooksByCategoryObjectId(categoryObjectId);
            }
        }
        // Sorting happens before the counts are set, so the order depends only on the book name.
        Collections.sort(books, new AlphanumComparator<Book>() {
            @Override
            public String getString(Book object) {
                return object.getName();
            }
        });

        // Each book gets its own count query, so 20 books cost 20 extra queries.
        for (Book book : books) {
            book.setChaptersCount(Chapter.countChaptersByBook(book.getObjectId()));
        }

        return books;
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
        // Each start forces a fresh load, so the counts and the list always reflect the current
        // database.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
