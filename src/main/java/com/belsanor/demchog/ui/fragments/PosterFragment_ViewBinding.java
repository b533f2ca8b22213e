/*
 * Binds PosterFragment's pager and help overlay from the inflated view, after the toolbar
 * superclass binding has run, and clears them on unbind. The constructor throws if either required
 * view is missing or has the wrong type.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.IndicatorViewPager;

public class PosterFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private PosterFragment target;

  public PosterFragment_ViewBinding(PosterFragment target, View source) {
    super(target, source);

    this.target = target;

    target.indicatorViewPager = Utils.findRequiredViewAsType(source, R.id.indicatorViewPager, "field 'indicatorViewPager'", IndicatorViewPager.class);
    target.posterHelp = Utils.findRequiredView(source, R.id.posterHelp, "field 'posterHelp'");
  }

  @Override
  public void unbind() {
    PosterFragment target = this.target;
    // Unbind may run only once; the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorViewPager = null;
    target.posterHelp = null;

    super.unbind();
  }
}
