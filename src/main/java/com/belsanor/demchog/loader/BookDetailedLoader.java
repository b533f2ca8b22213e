/*
 * Loads one book by its object id on a background thread, then attaches its category and its
 * name-sorted chapters before returning it. The category is found by joining Category to
 * CategoryJoinBook on the category object id. Chapters that have no stored position get their
 * index in the query result, and only after that are they sorted. Every call to start loading
 * forces a fresh query, and the other lifecycle overrides only log.
 */
package com.belsanor.demchog.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.activeandroid.query.Select;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.CategoryJoinBook;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.utils.AlphanumComparator;
import com.belsanor.demchog.utils.MessageUtils.Log;

import java.util.Collections;
import java.util.List;

public class BookDetailedLoader extends AsyncTaskLoader<Book> {

    private final String LOG_TAG = BookDetailedLoader.class.getSimpleName();

    private String bookObjectId;

    public BookDetailedLoader(Context context, @NonNull String bookObjectId) {
        super(context);
        this.bookObjectId = bookObjectId;
        Log.d(LOG_TAG, hashCode() + " create BookDetailedLoader bookObjectId: " + bookObjectId);
    }

    @Override
    public Book loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        // executeSingle keeps only the first matching category row, or gives null when the book
        // has no join row.
        Category category = new Select().from(Category.class)
                .join(CategoryJoinBook.class)
                .on("Category.objectId = CategoryJoinBook.categoryObjectId")
                .where("CategoryJoinBook.bookObjectId = ?", bookObjectId)
                .executeSingle();

        Book book = new Select().from(Book.class)
                .where("objectId = ?", bookObjectId)
                .executeSingle();
        // If no book has this id, the loader delivers null, and no category or chapters are set.
        if (book != null) {
            book.setCategory(category);
            List<Chapter> chapters = Chapter.loadByBookObjectId(bookObjectId);
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (chapter != null) {
                    // Positions are assigned before the sort, so they follow query order rather
                    // than name order. For example, the third row returned gets position 2 even if
                    // its name sorts first.
                    if (chapter.getPosition() == null)
                        chapter.setPosition(i);
                }
            }
            // The chapter name is the comparison key that AlphanumComparator sorts on.
            Collections.sort(chapters, new AlphanumComparator<Chapter>() {
                @Override
                public String getString(Chapter object) {
                    return object.getName();
                }
            });
            book.setChapters(chapters);
        }

        return book;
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
        // Forcing a load on every start means each restart queries the database again instead of
        // reusing an earlier result.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
