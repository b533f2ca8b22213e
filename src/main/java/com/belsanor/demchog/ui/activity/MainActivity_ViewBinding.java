/*
 * Assigns MainActivity's five ButterKnife view fields by ID from a root view and nulls them in
 * unbind. The findRequiredView helpers throw if a view is missing or has the wrong type.
 */
package com.belsanor.demchog.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.splashFragment = Utils.findRequiredView(source, R.id.splash_fragment, "field 'splashFragment'");
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.splashMain = Utils.findRequiredViewAsType(source, R.id.splashMain, "field 'splashMain'", LinearLayout.class);
    target.splashGlorium = Utils.findRequiredViewAsType(source, R.id.splashGlorium, "field 'splashGlorium'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.splashFragment = null;
    target.loadingProgress = null;
    target.splashMain = null;
    target.splashGlorium = null;
  }
}
