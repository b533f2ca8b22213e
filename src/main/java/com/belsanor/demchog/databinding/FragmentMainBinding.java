/*
 * Binds the fragment_main layout: a CoordinatorLayout root with a TabLayout under sliding_tabs and
 * a NonSwipeableViewPager under view_pager. inflate hands the new root to bind. bind looks the two
 * ids up in that order and throws, naming the first one not found, or returns the binding.
 */
package com.belsanor.demchog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.main.NonSwipeableViewPager;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * getRoot returns this as a CoordinatorLayout, the type bind casts the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TabLayout slidingTabs;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  private FragmentMainBinding(@NonNull CoordinatorLayout rootView, @NonNull TabLayout slidingTabs,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.slidingTabs = slidingTabs;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach. The parent only supplies layout parameters, and addView attaches
    // on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sliding_tabs;
      TabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      // Only reached when sliding_tabs was found. If both are missing, the message names
      // sliding_tabs.
      id = R.id.view_pager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast runs after both lookups, so missing views are reported before a wrong root type.
      return new FragmentMainBinding((CoordinatorLayout) rootView, slidingTabs, viewPager);
    }
    // id holds whichever lookup failed, turned here into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
