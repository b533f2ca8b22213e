/*
 * Binds DirectoryFragment's list view by id on top of the parent binding's views, and nulls it
 * again when unbound.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class DirectoryFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private DirectoryFragment target;

  public DirectoryFragment_ViewBinding(DirectoryFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or the view is not a StateRecyclerView.
    target.stateRecyclerView = Utils.findRequiredViewAsType(source, R.id.stateRecyclerView, "field 'stateRecyclerView'", StateRecyclerView.class);
  }

  @Override
  public void unbind() {
    DirectoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateRecyclerView = null;

    super.unbind();
  }
}
