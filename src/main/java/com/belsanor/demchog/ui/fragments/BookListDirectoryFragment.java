/*
 * Shows the books of one category as a list inside a navigation stack. newInstance stores the
 * category id, name and stack tab in the arguments. createLoader hands the id to a BookLoader,
 * getTitle returns the name and getStackTab returns the tab. The list setup, adapter and download
 * callbacks come from BookListFragment, which calls restartLoader when a download completes,
 * fails, is queued or is deleted. Each finished load replaces the adapter's books and redraws the
 * whole list, and onActivityCreated installs this fragment's toolbar with a back arrow.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.loader.BookLoader;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class BookListDirectoryFragment extends BookListFragment<List<Book>> {
    /**
     * These keys only need to match between newInstance and the getters that read them.
     */
    private static final String BUNDLE_KEY_CATEGORY_OBJECT_NAME = "bundle_key_category_object_name";
    private static final String BUNDLE_KEY_CATEGORY_OBJECT_ID = "bundle_key_category_object_id";
    private static final String BUNDLE_KEY_STACK_TAB = "bundle_key_stack_tab";
    private static final int LAYOUT_RES_ID = R.layout.fragment_book_directory;
    private static final int MENU_RES_ID = R.menu.menu_fragment_book_directory;

    /**
     * The id, name and stack tab are kept in the arguments bundle, where createLoader, getTitle
     * and getStackTab read them. A fragment built without this factory has null arguments, so
     * those calls would throw.
     */
    public static Fragment newInstance(String id, String name, int stackTab) {
        final Fragment fragment = new BookListDirectoryFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_CATEGORY_OBJECT_ID, id);
        args.putString(BUNDLE_KEY_CATEGORY_OBJECT_NAME, name);
        args.putInt(BUNDLE_KEY_STACK_TAB, stackTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<List<Book>> createLoader() {
        // The loader is built from the category id alone, and a null id from the bundle is passed
        // on unchanged.
        return new BookLoader(getContext(), getArguments().getString(BUNDLE_KEY_CATEGORY_OBJECT_ID));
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
        return getArguments().getString(BUNDLE_KEY_CATEGORY_OBJECT_NAME);
    }

    @Override
    protected int getStackTab() {
        // Returns the int stored by newInstance. BookListFragment passes it to getString, so it
        // must be a string resource id such as R.string.main_bottom_tab_main.
        return getArguments().getInt(BUNDLE_KEY_STACK_TAB);
    }


    @Override
    public void initItemDecoration() {
        // Uses DividerItemDecoration with the shared list divider drawable, where
        // BookListDownloadFragment uses the bottom variant instead.
        stateRecyclerView.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true); //используем собственное меню

        // The toolbar becomes the action bar only when the host is a toolbar activity; the title
        // is hidden there and the up arrow is shown.
        if (toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.button_back);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation sends a screen view to the tracker. When an activity is attached, it also
        // logs a select_content event to Firebase naming this class.
        Tracker t = DemchogApplication.getTracker();
        //Установить раздел
        t.setScreenName(BookListDirectoryFragment.class.getSimpleName());
        // Установить событие.
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", BookListDirectoryFragment.class.getName());
            bundle.putString("item_name", BookListDirectoryFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void restartLoader() {
        Bundle args = new Bundle();
        // Uses loader id 3 with empty arguments. onCreateLoader ignores both and builds a fresh
        // BookLoader, so a restart discards earlier results for this id.
        getLoaderManager().restartLoader(3, args, this);
    }

    @Override
    public void onLoadFinished(Loader<List<Book>> loader, List<Book> result) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader " + loader.hashCode() + ", result = " + result);
        // The adapter's content is replaced by the new list, and the full list is redrawn rather
        // than individual rows.
        bookAdapter.set(result);
        bookAdapter.notifyDataSetChanged();
    }

}
