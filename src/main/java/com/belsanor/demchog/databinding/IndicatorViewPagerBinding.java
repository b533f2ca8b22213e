/*
 * Holds the views of the indicator_view_pager layout: under a RelativeLayout root sit a TextView,
 * a ProgressBar, a ViewPager and a LinearLayout. inflate builds the tree and passes it to bind,
 * which checks the four ids in the order emptyView, progressBar, viewPager, viewPagerIndicator and
 * stops at the first one missing. A returned binding therefore has all four fields set, and
 * getRoot gives back the same view bind was called with.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belsanor.demchog.R;

public final class IndicatorViewPagerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout viewPagerIndicator;

  private IndicatorViewPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyView, @NonNull ProgressBar progressBar, @NonNull ViewPager viewPager,
      @NonNull LinearLayout viewPagerIndicator) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.progressBar = progressBar;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; it receives the view only through the
    // addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.indicator_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // Example: if emptyView and progressBar are found but viewPager is not, id holds
    // R.id.viewPager when the break fires, so the exception names viewPager and viewPagerIndicator
    // is never looked up.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerIndicator;
      LinearLayout viewPagerIndicator =
          ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      return new IndicatorViewPagerBinding((RelativeLayout) rootView, emptyView, progressBar,
          viewPager, viewPagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
