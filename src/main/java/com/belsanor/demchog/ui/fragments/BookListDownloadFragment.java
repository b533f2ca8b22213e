/*
 * Shows the user's book sections from a BookSectionLoader on the main tab, with swiping turned
 * off. The list, adapter and download callbacks come from BookListFragment, and each callback
 * reloads through restartLoader. The title comes from a string resource, and results reach the
 * adapter as ready-made items.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;

import androidx.loader.content.Loader;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.loader.BookSectionLoader;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class BookListDownloadFragment extends BookListFragment<List<BookAdapter.Item>> {
    public static final int MENU_RES_ID = R.menu.menu_fragment_book_download;
    private static final int LAYOUT_RES_ID = R.layout.fragment_book_download;
    public static final int TITLE_RES_ID = R.string.main_tab_my_books;

    @Override
    public void restartLoader() {
        Bundle args = new Bundle();
        // Skips the restart when no activity is attached; the directory variant has no such guard.
        if (getActivity() != null)
            getLoaderManager().restartLoader(3, args, this);
    }

    @Override
    public Loader<List<BookAdapter.Item>> createLoader() {
        return new BookSectionLoader(getContext());
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @Override
    public String getTitle() {
        return getString(TITLE_RES_ID);
    }

    @Override
    protected int getStackTab() {
        // This is a constant string resource id. BookListFragment resolves it with getString to
        // name the stack that the details screen is pushed onto.
        return R.string.main_bottom_tab_main;
    }

    @Override
    public void initItemDecoration() {
        stateRecyclerView.addItemDecoration(new StateRecyclerView.BottomDividerItemDecoration(getActivity(), R.drawable.list_item_divider));
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after super.onActivityCreated, which builds bookAdapter in initView; before
        // that the field is null.
        bookAdapter.setHasSwipe(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same analytics pair as the other screens: a tracker screen view, then a Firebase
        // select_content event, sent only when an activity is attached.
        Tracker t = DemchogApplication.getTracker();
        //Установить раздел
        t.setScreenName(BookListDownloadFragment.class.getSimpleName());
        // Установить событие.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", BookListDownloadFragment.class.getName());
            bundle.putString("item_name", BookListDownloadFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<BookAdapter.Item>> loader, List<BookAdapter.Item> result) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader " + loader.hashCode() + ", result = " + result);
        // Passes false as the second argument and, unlike the directory list, does not call
        // notifyDataSetChanged here.
        bookAdapter.set(result, false);
    }

}
