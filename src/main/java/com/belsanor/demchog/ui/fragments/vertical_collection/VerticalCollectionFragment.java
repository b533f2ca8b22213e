/*
 * Screen listing the books of one collection, named by an object id and title passed through
 * newInstance arguments. onCreate logs a screen view to both analytics services and reads those
 * arguments; onActivityCreated sets up the toolbar and the list with its adapter. A loader fetches
 * the collection's elements and onLoadFinished hands them to the adapter, while download callbacks
 * refresh only the affected book's row. Tapping a row pushes that book's details screen onto the
 * current tab's stack.
 */
package com.belsanor.demchog.ui.fragments.vertical_collection;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.loader.CollectionElementLoader;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.ui.fragments.BookDetailsFragment;
import com.belsanor.demchog.ui.fragments.DownloadFragment;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class VerticalCollectionFragment extends DownloadFragment implements LoaderManager.LoaderCallbacks<List<CollectionElement>> {
    private static final String TAG = VerticalCollectionFragment.class.getSimpleName();

    private static final int LAYOUT_RES_ID = R.layout.fragment_vertical_collection;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_KEY_COLLECTION_NAME = "bundle_key_collection_name";
    private static final String BUNDLE_KEY_COLLECTION_OBJECT_ID = "bundle_key_collection_object_id";

    private static final int MENU_RES_ID = R.menu.menu_fragment_directory;

    @BindView(R.id.collection_list)
    public StateRecyclerView collectionList;

    private VerticalCollectionAdapter adapter;

    private String collectionName;
    /**
     * Passed to the loader as the collection whose elements are listed.
     */
    private String parentCollectionId;

    private void initView() {
        collectionList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        collectionList.setLayoutManager(layoutManager);
        // The fragment itself serves as both the base and the player listener for every row's
        // download view.
        adapter = new VerticalCollectionAdapter(this, this, new VerticalCollectionAdapter.ClickListener() {
            @Override
            public void onItemClick(CollectionElement collectionElement) {
                // The tab name and the tab given to the details screen both come from getStackTab,
                // so a subclass overriding it changes both together.
                stackActivity.pushFragments(getString(getStackTab()),
                        BookDetailsFragment.newInstance(collectionElement.getBook(), VerticalCollectionFragment.this.getStackTab()), true, true);
            }
        });
        collectionList.setAdapter(adapter);
        collectionList.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider));
    }

    /**
     * The values go into arguments rather than fields so that onCreate can read them back when the
     * fragment is recreated from saved state.
     */
    public static VerticalCollectionFragment newInstance(String objectId, String name) {
        VerticalCollectionFragment fragment = new VerticalCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_COLLECTION_OBJECT_ID, objectId);
        bundle.putString(BUNDLE_KEY_COLLECTION_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    @Override
    public String getTitle() {
        return collectionName;
    }

    protected int getStackTab() {
        return R.string.main_bottom_tab_main;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.button_back);
        }
        // Builds the adapter; load results that arrive before this point are dropped by the null
        // check in onLoadFinished.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = DemchogApplication.getTracker();
        tracker.setScreenName(VerticalCollectionFragment.class.getSimpleName());
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", VerticalCollectionFragment.class.getName());
            bundle.putString("item_name", VerticalCollectionFragment.class.getSimpleName());
            firebaseAnalytics.logEvent("select_content", bundle);
        }
        // Without arguments both values stay null, so getTitle returns null and the loader gets a
        // null collection id.
        if (getArguments() != null) {
            parentCollectionId = getArguments().getString(BUNDLE_KEY_COLLECTION_OBJECT_ID);
            collectionName = getArguments().getString(BUNDLE_KEY_COLLECTION_NAME);
        }
    }

    @Override
    public Loader<List<CollectionElement>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; every loader is built the same way from the collection id,
        // always asking for book elements.
        return new CollectionElementLoader(getContext(), parentCollectionId, Collection.Type.BOOKS, false);
    }

    @Override
    public void onLoadFinished(Loader<List<CollectionElement>> loader, List<CollectionElement> result) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader " + loader.hashCode() + ", result = " + result);
        // A null result reaches set, which treats it as an empty list.
        if (adapter != null) {
            adapter.set(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<CollectionElement>> loader) {
        MessageUtils.Log.d(TAG, "onLoaderReset for loader " + loader.hashCode());
    }
    @Override
    public void restartLoader() {
        Bundle loaderParams = new Bundle();
        // Restarting under the same id drops any earlier load for it and creates a fresh loader
        // through onCreateLoader, which does not read the empty bundle.
        getLoaderManager().restartLoader(8, loaderParams, this);
    }

    @Override
    public void downloadInProgress(Book book, int progress) {
        // The book is located by object id; when it is not in the list the position equals the
        // list size and the update is skipped. These callbacks rely on initView having already
        // created the adapter.
        adapter.notifyBookItemChanged(adapter.getItemPosition(book), book);
    }

    @Override
    public void downloadInQueue(Book book) {
        adapter.notifyBookItemChanged(adapter.getItemPosition(book), book);
    }

    @Override
    public void downloadFailed(Book book, String errorDescription) {
        adapter.notifyBookItemChanged(adapter.getItemPosition(book), book);
    }

    @Override
    public void downloadDeleted(Book book) {
    }

    @Override
    public void downloadCompleted(Book book) {
        adapter.notifyBookItemChanged(adapter.getItemPosition(book), book);
    }
}
