/*
 * Binds the fragment_poster layout: a RelativeLayout root holding an IndicatorViewPager under
 * indicatorViewPager and a LinearLayout under posterHelp. inflate passes the root to bind. bind
 * looks the ids up in that order and throws, naming the first missing one, or returns the binding.
 */
package com.belsanor.demchog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.IndicatorViewPager;

public final class FragmentPosterBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IndicatorViewPager indicatorViewPager;

  /**
   * A LinearLayout container found by id among the root's descendants. It is distinct from the
   * root itself.
   */
  @NonNull
  public final LinearLayout posterHelp;

  private FragmentPosterBinding(@NonNull RelativeLayout rootView,
      @NonNull IndicatorViewPager indicatorViewPager, @NonNull LinearLayout posterHelp) {
    this.rootView = rootView;
    this.indicatorViewPager = indicatorViewPager;
    this.posterHelp = posterHelp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPosterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. addView below attaches on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPosterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicatorViewPager;
      IndicatorViewPager indicatorViewPager = ViewBindings.findChildViewById(rootView, id);
      if (indicatorViewPager == null) {
        break missingId;
      }

      // Only reached when indicatorViewPager was found. If both are missing, the message names
      // indicatorViewPager.
      id = R.id.posterHelp;
      LinearLayout posterHelp = ViewBindings.findChildViewById(rootView, id);
      if (posterHelp == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout.
      return new FragmentPosterBinding((RelativeLayout) rootView, indicatorViewPager, posterHelp);
    }
    // id still holds the failed lookup's id, turned into its resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
