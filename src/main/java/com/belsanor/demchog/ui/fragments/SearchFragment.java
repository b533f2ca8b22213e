/*
 * Lists books and filters them as the user types into the search field. initView builds the list
 * with a SearchAdapter whose click pushes a BookDetailsFragment onto the search tab's stack. When
 * loader 3 delivers, onLoadFinished replaces the adapter's data and subscribes to text changes,
 * filtering with the settled, lower-cased query.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.SearchAdapter;
import com.belsanor.demchog.loader.BookLoader;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchFragment extends StackFragment implements LoaderManager.LoaderCallbacks<List<Book>> {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final String TAG = SearchFragment.class.getSimpleName();

    @BindView(R.id.stateRecyclerView)
    StateRecyclerView stateRecyclerView;
    @BindView(R.id.searchView)
    EditText searchView;

    private SearchAdapter searchAdapter;

    /**
     * Holds the current text-change watcher so the next load can dispose it.
     */
    private Disposable searchSubscription;

    private void initView() {

        // initialize RecyclerView
        stateRecyclerView.setHasFixedSize(true);

        // set a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        stateRecyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        searchAdapter = new SearchAdapter(book -> stackActivity.pushFragments(
                getString(R.string.main_bottom_tab_search)
                , BookDetailsFragment.newInstance(book, R.string.main_bottom_tab_search)
                , true,
                true));

        stateRecyclerView.setAdapter(searchAdapter);

        // add separator line
        stateRecyclerView.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_search;
    }

    @Override
    public int getMenuRes() {
        return 0;
    }

    @Override
    public String getTitle() {
        return getString(R.string.main_bottom_tab_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(false);

        initView();
    }

    @Override
    public Loader<List<Book>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored.
        return new BookLoader(getContext(), true);
    }

    @Override
    public void onLoadFinished(Loader<List<Book>> loader, List<Book> data) {
        searchAdapter.set(data);

        // reload the data set based on the conditions
        if (searchView.getText().toString().isEmpty()) {
            searchAdapter.notifyDataSetChanged();
        }

        // The filter gets the query lower-cased and trimmed, for example "  Lama " becomes "lama".
        // The subscription of an earlier load is disposed first, so one watcher filters.
        if (searchSubscription != null) searchSubscription.dispose();
        // debounce waits for 600 ms without typing, so "lam" then "a" typed quickly yields one
        // query "lama"; distinctUntilChanged skips repeats such as "Lama" followed by "lama ".
        // debounce emits on a background scheduler, so results return to the main thread before
        // the adapter is touched.
        searchSubscription = RxTextView.textChanges(searchView)
                .debounce(600L, TimeUnit.MILLISECONDS)
                .map(sequence -> sequence.toString().toLowerCase().trim())
                .distinctUntilChanged()
                .switchMap(Observable::just)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> searchAdapter.filter(s));
    }

    @Override
    public void onLoaderReset(Loader<List<Book>> loader) {
    }

    @Override
    public void restartLoader() {
        Bundle bundle = new Bundle();
        // restartLoader drops any load running under id 3 and begins a new one.
        getLoaderManager().restartLoader(3, bundle, this);
    }
}
