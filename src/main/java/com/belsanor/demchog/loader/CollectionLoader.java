/*
 * Loads one page of collections in the background by running up to two tasks at once on a shared
 * pool of two threads. On page 0, the first task builds a popular-books collection in memory from
 * Book.loadPopularBooks, and for every page a task loads the stored collections for that page. The
 * results are merged in task order, so the popular collection comes first on page 0. If the thread
 * is interrupted or a task throws, the error is printed and whatever was merged so far is
 * returned.
 */
package com.belsanor.demchog.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.belsanor.demchog.R;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.utils.MessageUtils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

public class CollectionLoader extends AsyncTaskLoader<List<Collection>> {

    /**
     * Static, so every CollectionLoader instance shares these two named threads, and the two tasks
     * of a page 0 load can run in parallel.
     */
    private static final ExecutorService collectionPool = Executors.newFixedThreadPool(2, new NamedThreadFactory("CollectionLoader"));

    final String LOG_TAG = CollectionLoader.class.getSimpleName();

    /**
     * Page index passed to Collection.loadCollections. The value 0 also adds the popular
     * collection.
     */
    private int page;

    public CollectionLoader(Context context, int page) {
        super(context);
        Log.d(LOG_TAG, hashCode() + " create CollectionLoader");
        this.page = page;
    }

    /**
     * The Bundle is never read, so page keeps its default of 0 and this constructor loads the
     * first page, including the popular collection.
     */
    public CollectionLoader(Context context, Bundle args) {
        super(context);
        Log.d(LOG_TAG, hashCode() + " create CollectionLoader");
    }

    @Override
    public List<Collection> loadInBackground() {
        Log.d(LOG_TAG, hashCode() + " loadInBackground start");
        List<Collection> items = new ArrayList<>();
        try {
            List<Callable<List<Collection>>> tasks = new LinkedList<>();

            // The first page also shows the popular books collection
            if (page == 0) {
                tasks.add(new Callable<List<Collection>>() {
                    @Override
                    public List<Collection> call() {
                        // This collection is built only in memory for this result and is not
                        // loaded from the stored collections.
                        Collection popularCollection = new Collection();
                        popularCollection.setName(getContext().getResources().getString(R.string.fragment_collections_popular));
                        popularCollection.setViewType(Collection.ViewType.POPULAR);
                        popularCollection.setType(Collection.Type.BOOKS);
                        List<CollectionElement> collectionElements = new ArrayList<>();
                        List<Book> popularBooks = Book.loadPopularBooks();
                        if (popularBooks != null && !popularBooks.isEmpty()) {
                            for (Book book : popularBooks) {
                                // Null books are skipped, so the popular collection may hold fewer
                                // elements than the popular list returned.
                                if (book != null) {
                                    CollectionElement element = new CollectionElement();
                                    element.setBook(book);
                                    collectionElements.add(element);
                                }
                            }
                        }
                        popularCollection.setElements(collectionElements);
                        // Wrapping the result in a single-element list lets it merge the same way
                        // as the paged task's list.
                        return Collections.singletonList(popularCollection);
                    }
                });
            }
            tasks.add(new Callable<List<Collection>>() {
                @Override
                public List<Collection> call() {
                    return Collection.loadCollections(page);
                }
            });
            // invokeAll waits until every task is done and returns the futures in the same order
            // as the tasks, which keeps the popular collection ahead of the paged ones.
            List<Future<List<Collection>>> futures = collectionPool.invokeAll(tasks);
            if (!futures.isEmpty()) {
                for (Future<List<Collection>> future : futures) {
                    if (future != null) {
                        // get does not block here because invokeAll has already waited. A task
                        // that threw raises ExecutionException, which stops merging the later
                        // futures. For example, if the popular task fails on page 0, the list
                        // comes back empty.
                        items.addAll(future.get());
                    }
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            // Errors are only printed, and the loader still delivers the partial list, which may
            // be empty.
            e.printStackTrace();
        }
        return items;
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
        // Each start forces a fresh load, so a restarted page runs its queries again.
        forceLoad();
        Log.d(LOG_TAG, hashCode() + " onStartLoading");
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        Log.d(LOG_TAG, hashCode() + " onStopLoading");
    }
}
