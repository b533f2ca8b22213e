/*
 * Base class for book list screens that load a List through the loader manager and show it in a
 * StateRecyclerView. onActivityCreated builds the list and a BookAdapter through initView.
 * Subclasses supply the loader, layout, decoration and the stack tab used for navigation. Download
 * callbacks from DownloadFragment trigger reloads through restartLoader, except progress updates,
 * which refresh a single row. Tapping an item pushes its BookDetailsFragment onto the stack named
 * by getStackTab.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public abstract class  BookListFragment<K extends List> extends DownloadFragment implements LoaderManager.LoaderCallbacks<K>{

    static final String TAG = DirectoryFragment.class.getSimpleName();

    @BindView(R.id.stateRecyclerView)
    StateRecyclerView stateRecyclerView;

    /**
     * Created in initView, so it stays null until onActivityCreated has run.
     */
    BookAdapter bookAdapter;

    protected abstract Loader<K> createLoader();

    protected abstract int getStackTab();

    @Override
    public void downloadCompleted(Book book) {
        restartLoader();
    }

    @Override
    public void downloadDeleted(Book book) {
        restartLoader();
    }

    @Override
    public void downloadInQueue(Book book) {
        restartLoader();
    }

    @Override
    public void downloadInProgress(Book book,int progress) {
        // Progress only refreshes this book's row, and only while isLoaderStarted returns false;
        // the list is not reloaded.
        if (!isLoaderStarted()) {
            bookAdapter.notifyBookItemChanged(book);
        }
    }

    @Override
    public void downloadFailed(Book book, String message) {
        restartLoader();
    }

    protected abstract void initItemDecoration();

    protected void initView() {
        stateRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        stateRecyclerView.setLayoutManager(layoutManager);
        bookAdapter = new BookAdapter(getContext(), this, this, new StateRecyclerView.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
            @Override
            public void onItemClick(BookAdapter.Item item) {
                // Null items and items of type 0 open nothing.
                if (item == null || item.type == 0)
                    return;
                // getStackTab is read as a string resource id. Its text names the stack, and the
                // raw id is passed on to the details fragment.
                stackActivity.pushFragments(getString(getStackTab()), BookDetailsFragment.newInstance(item.book, getStackTab()), true, true);
            }
        });
        stateRecyclerView.setAdapter(bookAdapter);
        // The decoration is added after the adapter is set, and each subclass chooses its own
        // divider.
        initItemDecoration();
        bookAdapter.setMode(com.daimajia.swipe.util.Attributes.Mode.Single);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public Loader<K> onCreateLoader(int id, Bundle args) {
        // The id and arguments are ignored. Each call delegates to createLoader, so every restart
        // gets a new loader from the subclass.
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<K> loader, K result) {

    }

    @Override
    public void onLoaderReset(Loader<K> loader) {
        MessageUtils.Log.d(TAG, "onLoaderReset for loader " + loader.hashCode());
    }

}
