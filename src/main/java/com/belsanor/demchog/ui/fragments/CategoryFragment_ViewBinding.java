/*
 * Binds CategoryFragment's public stateRecyclerView from the layout and clears it on unbind, after
 * the toolbar bindings. Construction fails if the view is missing or of another type.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class CategoryFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CategoryFragment target;

  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    super(target, source);
    this.target = target;

    target.stateRecyclerView = Utils.findRequiredViewAsType(source, R.id.stateRecyclerView, "field 'stateRecyclerView'", StateRecyclerView.class);
  }

  @Override
  public void unbind() {
    CategoryFragment target = this.target;
    // Unbinding twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateRecyclerView = null;

    super.unbind();
  }
}
