/*
 * Holds the views of the fragment_poster_collection layout, whose root is a LinearLayout. Either
 * inflate method builds the tree from that layout and passes it to bind. bind finds the two
 * required children by id and hands them, with the root, to the private constructor, so every
 * field of a built instance points at a view that was found.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.IndicatorViewPager;

public final class FragmentPosterCollectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IndicatorViewPager indicatorViewPager;

  @NonNull
  public final LinearLayout posterHelp;

  private FragmentPosterCollectionBinding(@NonNull LinearLayout rootView,
      @NonNull IndicatorViewPager indicatorViewPager, @NonNull LinearLayout posterHelp) {
    this.rootView = rootView;
    this.indicatorViewPager = indicatorViewPager;
    this.posterHelp = posterHelp;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPosterCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPosterCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still
    // shapes the root's layout params; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_poster_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPosterCollectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so a break leaves id on the first view not found, and
    // the code after the block names that view in the exception.
    missingId: {
      id = R.id.indicatorViewPager;
      IndicatorViewPager indicatorViewPager =
          ViewBindings.findChildViewById(rootView, id);
      if (indicatorViewPager == null) {
        break missingId;
      }

      id = R.id.posterHelp;
      LinearLayout posterHelp = ViewBindings.findChildViewById(rootView, id);
      if (posterHelp == null) {
        break missingId;
      }

      return new FragmentPosterCollectionBinding((LinearLayout) rootView, indicatorViewPager,
          posterHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
