/*
 * Main tab screen: a ViewPager filled by MainViewPagerAdapter, with a TabLayout linked to it. It
 * opens on the page number passed to newInstance, or page 0 if none was given. Its service and
 * loader hooks do nothing, so all content comes from the page fragments.
 */
package com.belsanor.demchog.ui.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.PlayerFragment;

public class MainFragment extends PlayerFragment {
    private static final int LAYOUT_RES_ID = R.layout.fragment_main;
    public static final int MENU_RES_ID = R.menu.menu_fragment_book_directory;

    /**
     * Argument key for the page index to open on.
     */
    private static final String BUNDLE_KEY_CURRENT_PAGE = "bundle_key_current_page";

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.sliding_tabs)
    TabLayout slidingTabs;

    /**
     * Stays 0 when no arguments were given, so the first tab opens by default.
     */
    private int currentPage;

    private MainViewPagerAdapter viewPagerAdapter;

    public static MainFragment newInstance(int page) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_CURRENT_PAGE, page);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    /**
     * Returns the bound pager, which is null before binding and after unbind.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onServiceConnected() { }

    @Override
    public void restartLoader() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout; viewPager and slidingTabs are assumed bound once it
        // returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The tab labels come from the adapter's getPageTitle.
        slidingTabs.setupWithViewPager(viewPager);
        // The adapter survives view recreation. It uses the child fragment manager, so the page
        // fragments are nested inside this fragment.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), getActivity());
        }
        viewPager.setAdapter(viewPagerAdapter);

        // A one-element array lets the anonymous listener change a captured local. The first idle
        // scroll report at position 0 is forwarded once to the empty onPageScrollStateChanged,
        // then the flag turns off.
        final boolean[] isInitialPage = {true};
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isInitialPage[0] && position == 0 && positionOffset == 0.0f && positionOffsetPixels == 0) {
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    isInitialPage[0] = false;
                }
            }
        });

        if (getArguments() != null) {
            currentPage = getArguments().getInt(BUNDLE_KEY_CURRENT_PAGE);
        }
        // Runs after the adapter is set, so the index refers to its pages.
        viewPager.setCurrentItem(currentPage);

        return view;
    }
}
