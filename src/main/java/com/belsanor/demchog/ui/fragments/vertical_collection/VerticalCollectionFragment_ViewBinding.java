/*
 * Finds the screen's required list view by id, on top of whatever the parent binding sets up, and
 * clears it again on unbind.
 */
package com.belsanor.demchog.ui.fragments.vertical_collection;

import android.view.View;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.ToolbarFragment_ViewBinding;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class VerticalCollectionFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private VerticalCollectionFragment target;

  public VerticalCollectionFragment_ViewBinding(VerticalCollectionFragment target, View source) {
    // The parent binding fills the inherited fields first.
    super(target, source);

    this.target = target;

    target.collectionList = Utils.findRequiredViewAsType(source, R.id.collection_list, "field 'collectionList'", StateRecyclerView.class);
  }

  @Override
  public void unbind() {
    VerticalCollectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectionList = null;

    // This screen's own field is cleared before the parent releases its fields; a second unbind
    // stops at the check above.
    super.unbind();
  }
}
