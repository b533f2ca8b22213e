/*
 * Binds ChapterListFragment's list view by id on top of the parent binding's views, and clears it
 * again on unbind.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class ChapterListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ChapterListFragment target;

  public ChapterListFragment_ViewBinding(ChapterListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.stateRecyclerView = Utils.findRequiredViewAsType(source, R.id.stateRecyclerView, "field 'stateRecyclerView'", StateRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChapterListFragment target = this.target;
    // A second unbind throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateRecyclerView = null;

    super.unbind();
  }
}
