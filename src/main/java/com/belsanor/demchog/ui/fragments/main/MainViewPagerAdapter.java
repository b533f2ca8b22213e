/*
 * Supplies one page per TypeTabAllWorks constant, in declaration order. Each page fragment is
 * created lazily on first request and cached by position in a SparseArray, so getItem and
 * getFragmentByPosition return the same instance. Page titles are localized strings looked up
 * through the Context given at construction.
 */
package com.belsanor.demchog.ui.fragments.main;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.BookListDownloadFragment;
import com.belsanor.demchog.ui.fragments.DirectoryFragment;
import com.belsanor.demchog.ui.fragments.PosterFragment;
import com.belsanor.demchog.ui.fragments.StackFragment;
import com.belsanor.demchog.ui.fragments.collections.CollectionsFragment;

public class MainViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cache keyed by page position; getFragmentByPosition returns null for a page that getItem has
     * not created yet.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    private final Context context;

    MainViewPagerAdapter(@NonNull FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Four pages, one per enum constant.
        return TypeTabAllWorks.values().length;
    }

    public Fragment getFragmentByPosition(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // An out-of-range position gets a new CollectionsFragment, which is not cached.
        if (position < 0 || position >= TypeTabAllWorks.values().length) {
            return CollectionsFragment.newInstance();
        } else {
            if (fragments.get(position) != null) {
                return fragments.get(position);
            }

            StackFragment fragment = null;
            // For example, position 2 maps to MY_BOOKS, so a BookListDownloadFragment is created
            // and stored under key 2.
            switch (TypeTabAllWorks.values()[position]) {
                case COLLECTIONS:
                    fragment = CollectionsFragment.newInstance();
                    break;
                case CATALOG:
                    fragment = new DirectoryFragment();
                    break;
                case MY_BOOKS:
                    fragment = new BookListDownloadFragment();
                    break;
                case POSTERS:
                    fragment = new PosterFragment();
                    break;
            }

            fragments.put(position, fragment);
            return fragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must lie from 0 to 3, since values() is indexed without a range check.
        switch (TypeTabAllWorks.values()[position]) {
            case CATALOG:
                return context.getString(R.string.main_tab_directory);
            case MY_BOOKS:
                return context.getString(R.string.main_tab_my_books);
            case COLLECTIONS:
                return context.getString(R.string.main_tab_collections);
            case POSTERS:
                return context.getString(R.string.main_tab_poster);
            default:
                return context.getString(R.string.main_tab_collections);
        }
    }

    /**
     * Declaration order sets the tab positions, from COLLECTIONS at 0 to POSTERS at 3. Reordering
     * the constants moves both the tabs and their cache keys.
     */
    public enum TypeTabAllWorks {
        COLLECTIONS,
        CATALOG,
        MY_BOOKS,
        POSTERS
    }
}
