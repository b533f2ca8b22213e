/*
 * Keeps a separate fragment stack for each tab of a TabHost, with every tab drawing into the same
 * real_tab_content view. A subclass calls initializeTabs after onCreate; that creates an empty
 * stack per tab label and wires the listeners. The first time a tab is selected, the subclass's
 * getTabFragment supplies its root fragment; later selections re-show the tab's top fragment.
 * pushFragments and popFragments keep the map in step with what is displayed. Back presses and
 * taps on the already selected tab pop only within the current tab, and activity results also go
 * to that tab's top fragment.
 */
package com.belsanor.demchog.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.StackFragment;
import com.belsanor.demchog.utils.IntentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

public abstract class StackActivity extends BaseActivity {

    private static final String GLORIUM_URL = "https://publisher.example/page/help";
    /**
     * Keyed by tab label (getString of the tab's string id), the same text used as the TabHost
     * tag, so a tab id from the listener indexes it directly.
     */
    private HashMap<String, Stack<Fragment>> mStacks;

    private TabHost mTabHost;

    /**
     * Set only by the tab change listener. Every mStacks.get(mCurrentTab) below assumes a tab has
     * already been selected.
     */
    private String mCurrentTab;


    private View createTabView(int id) {
        View tab = LayoutInflater.from(this).inflate(R.layout.tab, null);
        tab.findViewById(R.id.tab_view).setBackgroundResource(getTabBackgroundColor(getString(id)));
        View image = tab.findViewById(R.id.tab_image);
        image.setContentDescription(getString(id));

        // A tab whose label id matches none of these cases keeps its image view without an icon.
        switch (id) {
            case R.string.main_bottom_tab_about:
                image.setBackgroundResource(R.drawable.ic_info);
                break;
            case R.string.main_bottom_tab_donate:
                image.setBackgroundResource(R.drawable.ic_like);
                break;
            case R.string.main_bottom_tab_search:
                image.setBackgroundResource(R.drawable.ic_search);
                break;
            case R.string.main_bottom_tab_main:
                image.setBackgroundResource(R.drawable.ic_home);
                break;
        }
        return tab;
    }

    public abstract Fragment getTabFragment(String TabTag);

    public abstract int getTabBackgroundColor(String TabTag);

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press is inspected; returning false lets the TabHost go on to
            // switch tabs as usual.
            if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
            // The tag holds the tab index as text, set in initializeTabs. A touch on the already
            // selected tab pops its stack down to the root, for example [A, B, C] down to [A], and
            // consumes the touch.
            if (mTabHost.getCurrentTab() == Integer.parseInt((String) v.getTag())) {
                while (mStacks.get(mCurrentTab).size() > 1) {
                    popFragments();
                }
                return true;
            }
            return false;
        }
    };
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            mCurrentTab = tabId;
            if (mStacks.get(tabId).size() == 0) {
                /*
                 * First time this tab is selected. So add first fragment of
                 * that stack.
                 */
                Fragment tabFragment = getTabFragment(tabId);
                // When getTabFragment returns null the stack stays empty, so the next selection of
                // this tab takes the same branch. For the donate tab, the help page URL goes to
                // IntentHelper.goToURL instead.
                if (tabFragment != null) {
                    pushFragments(tabId, tabFragment, false, true);
                } else {
                    if (tabId.equals(getString(R.string.main_bottom_tab_donate))) {
                        IntentHelper.goToURL(StackActivity.this, GLORIUM_URL);
                    }
                }
            } else {
                // Passing shouldAdd false re-shows the tab's top fragment without pushing it
                // again, so returning to a tab leaves its stack unchanged.
                pushFragments(tabId, mStacks.get(tabId).lastElement(), false, false);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStacks = new HashMap<>();
        mTabHost = findViewById(android.R.id.tabhost);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass hands a fragment's own request its result; the top fragment of the
        // current tab also receives it.
        super.onActivityResult(requestCode, resultCode, data);
        // If the current tab has no fragment, nothing beyond the superclass receives the result.
        if (mStacks.get(mCurrentTab).size() == 0) {
            return;
        }
        mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // With only the root fragment, or none at all, back closes the activity rather than
        // leaving the tab empty.
        if (mStacks.get(mCurrentTab).size() <= 1) {
            finish();
            return;
        }
        ((StackFragment) mStacks.get(mCurrentTab).lastElement()).onBackPressed();
        popFragments();
    }

    public void initializeTabs(int[] tabs) {
        // Stacks and the listener are set up before addTab, because adding the first tab selects
        // it and runs the listener, which reads mStacks.
        for (int tab : tabs) {
            mStacks.put(getString(tab), new Stack<Fragment>());
        }
        mTabHost.setOnTabChangedListener(listener);
        mTabHost.setup();
        for (int tab : tabs) {

            mTabHost.addTab(mTabHost.newTabSpec(getString(tab))
                    .setContent(new TabHost.TabContentFactory() {

                        @Override
                        public View createTabContent(String tag) {
                            // Every tab returns the same view, so switching tabs only changes
                            // which fragment is placed in it.
                            return findViewById(R.id.real_tab_content);
                        }
                    }).setIndicator(createTabView(tab)));
        }

        // Tag i matches getCurrentTab only because widget children are in the same order as the
        // tabs array.
        for (int i = 0; i < tabs.length; i++) {

            mTabHost.getTabWidget().getChildAt(i)
                    .setOnTouchListener(onTouchListener);
            mTabHost.getTabWidget().getChildAt(i).setTag(i + "");
        }


    }

    /**
     * shouldAdd records the fragment in the tab's stack through clear-top; with false, the
     * fragment is only displayed again. Either way, an entry named after the class goes onto the
     * manager's back stack, while onBackPressed here pops through mStacks instead.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        if (shouldAdd) {
            pushClearTop(tag, fragment);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        ft.replace(R.id.real_tab_content, fragment).addToBackStack(fragment.getClass().getCanonicalName());
        ft.commit();
    }

    public void popFragments() {
        /*
         * Remove the top fragment of the current tab's stack and show the
         * previous one. The shared back stack also holds the other tabs'
         * entries, so it is not popped.
         */
        mStacks.get(this.mCurrentTab).pop();
        // Immediate, so the previous fragment is back before the next call. The loop in
        // onTouchListener relies on this.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.real_tab_content, mStacks.get(mCurrentTab).lastElement()).commitNow();
    }

    /**
     * Switches to the tab at the given index.
     *
     * @param tabId Index of the tab
     */
    public void setCurrentTab(int tabId) {
        mTabHost.setCurrentTab(tabId);
    }

    /**
     * Realizes clear top logic for the stack.
     *
     * @param tabId    tabId
     * @param fragment current fragment
     */

    private void pushClearTop(String tabId, Fragment fragment) {
        Stack<Fragment> stack = mStacks.get(tabId);
        ListIterator<Fragment> iterator = stack.listIterator();
        List<Fragment> list = new ArrayList<>();
        boolean isPreviousExist = false;
        while (iterator.hasNext()) {
            Fragment item = iterator.next();
            // A null entry or a null fragment is kept in the prefix and never counts as a match.
            if (item != null && fragment != null) {
                // The match is by class, and the bottom-most instance of that class wins, so
                // anything above it is dropped.
                if (item.getClass().equals(fragment.getClass())) {
                    list.add(item);
                    isPreviousExist = true;
                    break;
                } else {
                    list.add(item);
                }
            } else {
                list.add(item);
            }
        }
        // Example: stack [A, B, C], pushing a new B. The stack becomes [A, B], the new B taking
        // the old one's place, and pushFragments shows it.
        if (isPreviousExist) {
            // clear top
            stack.retainAll(list);
            // The last kept element is the old instance of the matched class, which the new
            // fragment replaces in place.
            stack.set(stack.size() - 1, fragment);
        } else {
            // With no fragment of that class in the stack, the new one simply goes on top.
            mStacks.get(tabId).push(fragment);
        }
    }
}
