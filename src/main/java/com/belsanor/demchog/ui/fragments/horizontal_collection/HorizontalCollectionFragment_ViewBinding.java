/*
 * Wires the fragment's list field to the inflated layout. The superclass binding handles the
 * toolbar views first, then collection_list is looked up as a StateRecyclerView. unbind clears the
 * field before delegating upward.
 */
package com.belsanor.demchog.ui.fragments.horizontal_collection;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.ToolbarFragment_ViewBinding;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class HorizontalCollectionFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private HorizontalCollectionFragment target;

  @UiThread
  public HorizontalCollectionFragment_ViewBinding(HorizontalCollectionFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or it is not a StateRecyclerView.
    target.collectionList = Utils.findRequiredViewAsType(source, R.id.collection_list, "field 'collectionList'", StateRecyclerView.class);
  }

  @Override
  public void unbind() {
    HorizontalCollectionFragment target = this.target;
    // A second unbind throws. The target is forgotten before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectionList = null;

    super.unbind();
  }
}
