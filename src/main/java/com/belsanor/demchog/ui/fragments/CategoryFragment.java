/*
 * Shows the categories of one section and opens a BookListDirectoryFragment for a tapped category.
 * newInstance stores the section id and name; the name becomes the title, and the id goes to the
 * CategoryLoader built in onCreateLoader. onActivityCreated sets up the back-arrow toolbar, then
 * builds the list and its CategoryAdapter. Each finished load hands the categories to the adapter
 * and installs a fresh touch listener bound to that list, replacing the previous one. Taps
 * therefore refer to the rows of the latest load.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.adapter.CategoryAdapter;
import com.belsanor.demchog.loader.CategoryLoader;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class CategoryFragment extends StackFragment implements LoaderManager.LoaderCallbacks<List<Category>> {

    private static final String TAG = CategoryFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_SECTION_OBJECT_ID = "bundle_key_section_object_id";
    private static final String BUNDLE_KEY_SECTION_OBJECT_NAME = "bundle_key_section_object_name";

    private static final int LAYOUT_RES_ID = R.layout.fragment_directory;
    private static final int MENU_RES_ID = R.menu.menu_fragment_directory;

    @BindView(R.id.stateRecyclerView)
    public StateRecyclerView stateRecyclerView;

    private CategoryAdapter categoryAdapter;

    /**
     * Kept so the next load can remove it before adding its own, which leaves at most one listener
     * from this fragment attached at a time.
     */
    private StateRecyclerView.RecyclerItemClickListener itemClickListener;

    private void initView() {

        stateRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        stateRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter();
        stateRecyclerView.setAdapter(categoryAdapter);
        stateRecyclerView.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider));

    }

    /**
     * getTitle and onCreateLoader read these arguments, so they fail on a fragment created without
     * them.
     */
    public static Fragment newInstance(String id, String name) {
        final Fragment fragment = new CategoryFragment();
        final Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_SECTION_OBJECT_ID, id);
        args.putString(BUNDLE_KEY_SECTION_OBJECT_NAME, name);
        fragment.setArguments(args);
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
        return getArguments().getString(BUNDLE_KEY_SECTION_OBJECT_NAME);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true); // use custom menu

        // Action bar setup needs the toolbar activity, but the back icon is set on any non-null
        // toolbar.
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

        // Creates categoryAdapter, which onLoadFinished uses; a load that finished before this
        // point would find it null.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = DemchogApplication.getTracker();
        //Установить раздел
        t.setScreenName(CategoryFragment.class.getSimpleName());
        // Установить событие.
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", CategoryFragment.class.getName());
            bundle.putString("item_name", CategoryFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }


    @Override
    public void restartLoader() {
        Bundle args = new Bundle();
        // Uses loader id 2 with empty arguments. onCreateLoader ignores both and reads the section
        // id from the fragment arguments.
        getLoaderManager().restartLoader(2, args, this);
    }


    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        return new CategoryLoader(getContext(), getArguments().getString(BUNDLE_KEY_SECTION_OBJECT_ID));
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader, List<Category> categories) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader " + loader.hashCode() + ", result = " + categories);
        // Logs the count, or null when the loader returned no list.
        Log.e("TAG", categories != null ? "onLoadFinished11: " + categories.size() : "onLoadFinished11: null");
        // The adapter receives the list before the listener swap and is redrawn at the end.
        categoryAdapter.set(categories);


        // The click handler uses the list from this particular load. Its guard covers a null list,
        // positions past the end and null entries. It replaces the listener of an earlier load.
        stateRecyclerView.removeOnItemTouchListener(itemClickListener);
        itemClickListener = new StateRecyclerView.RecyclerItemClickListener(getActivity(), new StateRecyclerView.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (categories == null || position >= categories.size() || categories.get(position) == null)
                    return;
                // The main tab's string resource both names the stack and is passed as the child's
                // stackTab, which the child's getStackTab later resolves again.
                stackActivity.pushFragments(getString(R.string.main_bottom_tab_main), BookListDirectoryFragment.newInstance(categories.get(position).getObjectId(), categories.get(position).getName(), R.string.main_bottom_tab_main), true, true);
            }
            @Override
            public void onItemClick(BookAdapter.Item item) {

            }
        });
        stateRecyclerView.addOnItemTouchListener(itemClickListener);

        categoryAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {
        // Nothing is released here; the reset is only logged.
        MessageUtils.Log.d(TAG, "onLoaderReset for loader " + loader.hashCode());
    }
}
