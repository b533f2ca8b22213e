/*
 * Shows the child collections of one parent collection as a vertical list inside a stack-navigated
 * tab. newInstance stores the parent id and display name as arguments. onCreate logs a screen view
 * and reads those arguments. onActivityCreated configures the toolbar and builds the adapter.
 * restartLoader starts loader 8, whose CollectionElementLoader is built from the parent id.
 * onLoadFinished unwraps each loaded element into its Collection for the adapter. Clicks either
 * push a new fragment onto the main tab's stack or open a poster's event URL.
 */
package com.belsanor.demchog.ui.fragments.horizontal_collection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.loader.CollectionElementLoader;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.ui.activity.StackActivity;
import com.belsanor.demchog.ui.fragments.BookDetailsFragment;
import com.belsanor.demchog.ui.fragments.PosterCollectionFragment;
import com.belsanor.demchog.ui.fragments.StackFragment;
import com.belsanor.demchog.ui.fragments.collections.adapter.CollectionAdapter;
import com.belsanor.demchog.ui.fragments.vertical_collection.VerticalCollectionFragment;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.ui.views.VerticalDividerItemDecoration;
import com.belsanor.demchog.utils.IntentHelper;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class HorizontalCollectionFragment extends StackFragment implements LoaderManager.LoaderCallbacks<List<CollectionElement>> {
    /**
     * Argument key for the parent collection id; it is written in newInstance and read back in
     * onCreate.
     */
    private static final String BUNDLE_KEY_COLLECTION_OBJECT_ID = "bundle_key_collection_object_id";
    private static final int LAYOUT_RES_ID = R.layout.fragment_horizontal_collection;
    private static final int MENU_RES_ID = R.menu.menu_fragment_directory;
    private static final String BUNDLE_KEY_COLLECTION_NAME = "bundle_key_collection_name";
    /**
     * Log tag for the loader callbacks below.
     */
    private static final String TAG = HorizontalCollectionFragment.class.getSimpleName();

    /**
     * Assigned by the generated view binding class, so it is null until that binding runs and
     * again after unbind.
     */
    @BindView(R.id.collection_list)
    public StateRecyclerView collectionList;

    /**
     * Created in initView; until then it is null, and onLoadFinished drops any results that arrive
     * earlier.
     */
    private CollectionAdapter adapter;

    /**
     * Both fields stay null when the fragment has no arguments; parentCollectionId is what the
     * loader queries by.
     */
    private String parentCollectionId;
    private String collectionName;

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    /**
     * String resource id naming the stack tab that new fragments are pushed onto; it is also
     * handed to BookDetailsFragment.
     */
    protected int getStackTab() {
        return R.string.main_bottom_tab_main;
    }

    /**
     * Comes from the arguments, so it is null before onCreate has run.
     */
    @Override
    public String getTitle() {
        return collectionName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment take part in the options menu callbacks for the menu returned by
        // getMenuRes.
        setHasOptionsMenu(true);

        // toolbarActivity and toolbar come from the superclass and may be null, so every toolbar
        // step is guarded separately.
        if (toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                // The title is hidden here even though getTitle supplies one.
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.button_back);
        }

        // initView uses collectionList without a null check, so the view binding must already have
        // run by this point.
        initView();
    }

    private void initView() {
        // Tells RecyclerView that item changes never resize the list itself.
        collectionList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        collectionList.setLayoutManager(layoutManager);

        // The listener picks its action from the clicked collection's type; the 0 is passed to the
        // adapter as it stands.
        adapter = new CollectionAdapter(getActivity(), 0, new CollectionAdapter.CollectionListener() {
            @Override
            public void onAllClick(Collection collection) {
                // A click on a null collection, or on one with no type, does nothing.
                if (collection != null && collection.getType() != null) {
                    String stackTabTag = getString(getStackTab());
                    StackFragment fragment;
                    // BOOKS opens a vertical collection screen and POSTERS opens a poster
                    // collection screen. Any other type returns before pushing, which is why
                    // fragment needs no initial value.
                    switch (collection.getType()) {
                        case BOOKS:
                            fragment = VerticalCollectionFragment.newInstance(collection.getObjectId(), collection.getName());
                            break;
                        case POSTERS:
                            fragment = PosterCollectionFragment.newInstance(collection.getObjectId(), collection.getName());
                            break;
                        default:
                            return;
                    }
                    stackActivity.pushFragments(stackTabTag, fragment, true, true);
                }
            }

            @Override
            public void onElementClick(Collection collection, CollectionElement element) {
                // BOOKS pushes a details screen for the element's book. POSTERS opens the poster's
                // event URL, but only when the host is a StackActivity and the element has a
                // poster. Other types do nothing.
                if (element != null && collection != null && collection.getType() != null) {
                    switch (collection.getType()) {
                        case BOOKS:
                            stackActivity.pushFragments(getString(getStackTab()), BookDetailsFragment.newInstance(element.getBook(), getStackTab()), true, true);
                            break;
                        case POSTERS:
                            FragmentActivity activity = getActivity();
                            if (activity instanceof StackActivity) {
                                if (element.getPoster() != null) {
                                    IntentHelper.goToURL(activity, element.getPoster().getEventURL());
                                }
                            }
                            break;
                    }
                }
            }
        });
        collectionList.setAdapter(adapter);

        // The divider drawable needs a Context, so the decoration is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            collectionList.addItemDecoration(new VerticalDividerItemDecoration(
                    ContextCompat.getDrawable(getActivity(), R.drawable.list_item_divider),
                    true,
                    false)
            );
        }
    }

    /**
     * Values go into the arguments Bundle rather than fields, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static HorizontalCollectionFragment newInstance(String parentCollectionId, String collectionName) {
        HorizontalCollectionFragment fragment = new HorizontalCollectionFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_COLLECTION_OBJECT_ID, parentCollectionId);
        bundle.putString(BUNDLE_KEY_COLLECTION_NAME, collectionName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports the screen to both analytics services under this class's name. The Firebase
        // event is sent only while an activity is attached.
        Tracker tracker = DemchogApplication.getTracker();
        tracker.setScreenName(HorizontalCollectionFragment.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Экран");
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, HorizontalCollectionFragment.class.getName());
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, HorizontalCollectionFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

        if (getArguments() != null) {
            parentCollectionId = getArguments().getString(BUNDLE_KEY_COLLECTION_OBJECT_ID);
            collectionName = getArguments().getString(BUNDLE_KEY_COLLECTION_NAME);
        }
    }

    @NonNull
    @Override
    public Loader<List<CollectionElement>> onCreateLoader(int id, Bundle args) {
        // Ignores id and args. The loader is built from the parent id and the COLLECTIONS type,
        // and the final flag is passed through as true.
        return new CollectionElementLoader(getContext(), parentCollectionId, Collection.Type.COLLECTIONS, true);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<CollectionElement>> loader, List<CollectionElement> data) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader " + loader.hashCode() + ", result = " + data);
        if (adapter != null) {
            // The adapter's contents are replaced, not appended to. For example, three loaded
            // elements with one null among them give a two-item list. Null or empty data sets an
            // empty list, which clears the screen.
            adapter.clear();

            List<Collection> list = new ArrayList<>();
            if (data != null && !data.isEmpty()) {
                for (CollectionElement element : data) {
                    if (element != null) {
                        list.add(element.getCollection());
                    }
                }
            }

            adapter.set(list);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<CollectionElement>> loader) {
        // Only logs; the adapter keeps showing its last list.
        MessageUtils.Log.d(TAG, "onLoaderReset for loader " + loader.hashCode());
    }

    @Override
    public void restartLoader() {
        Bundle bundle = new Bundle();
        // Discards any existing loader 8 and builds a fresh one through onCreateLoader, so the
        // load uses the current parentCollectionId. The empty bundle is ignored there.
        getLoaderManager().restartLoader(8, bundle, this);
    }
}
