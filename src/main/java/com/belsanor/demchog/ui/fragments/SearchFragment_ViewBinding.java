/*
 * Binds SearchFragment's list and search field from the inflated view, after the toolbar
 * superclass binding has run, and clears them on unbind. The constructor throws if either required
 * view is missing or has the wrong type.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class SearchFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.stateRecyclerView = Utils.findRequiredViewAsType(source, R.id.stateRecyclerView, "field 'stateRecyclerView'", StateRecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Unbind may run only once; a second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateRecyclerView = null;
    target.searchView = null;

    super.unbind();
  }
}
