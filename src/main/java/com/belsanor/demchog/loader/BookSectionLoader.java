/*
 * Builds one flat list of adapter items for a downloads screen. Downloaded books come first, in
 * the order returned by loadDownloadedBooks. Books still downloading follow, only when there are
 * any, after a header item with localized text, and they are sorted by name. Each book is given
 * its chapter count through a per-book query before it is wrapped.
 */
package com.belsanor.demchog.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.MessageUtils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookSectionLoader extends AsyncTaskLoader<List<BookAdapter.Item>> {

    private final String LOG_TAG = BookSectionLoader.class.getSimpleName();

    public BookSectionLoader(Context context) {
        super(context);
        Log.d(LOG_TAG, hashCode() + " create CategoryLoader downloaded");
    }

    @Override
    public List<BookAdapter.Item> loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        List<BookAdapter.Item> bookObjectItems = new ArrayList<>();

        List<Book> downloadedBooks = Book.loadDownloadedBooks();
        // A null or empty result adds nothing, so this section simply disappears.
        if (downloadedBooks != null && downloadedBooks.size() > 0) {
            for (Book book : downloadedBooks) {
                book.setChaptersCount(Chapter.countChaptersByBook(book.getObjectId()));
                // An Item built with 1 wraps a book, and the one built with 0 below wraps header
                // text. The adapter tells rows apart by this number.
                bookObjectItems.add(new BookAdapter.Item(1, book));
            }
        }

        List<Book> downloadingBooks = Book.loadDownloadingBooks();
        // The header is added only when at least one download is in progress. For example, 2
        // downloaded and 3 downloading books give 6 items: 2 books, the header, then 3 books.
        if (downloadingBooks != null && downloadingBooks.size() > 0) {
            // Section header for books that are still downloading
            bookObjectItems.add(new BookAdapter.Item(0, getContext().getString(R.string.download_section_downloading)));
            Collections.sort(downloadingBooks, new AlphanumComparator<Book>() {
                @Override
                public String getString(Book object) {
                    return object.getName();
                }
            });
            for (Book book : downloadingBooks) {
                book.setChaptersCount(Chapter.countChaptersByBook(book.getObjectId()));
                bookObjectItems.add(new BookAdapter.Item(1, book));
            }
        }

        // Empty, not null, when neither query returns any books.
        return bookObjectItems;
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
        // Forcing a load on each start rebuilds the sections, so progress changes between starts
        // appear.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
