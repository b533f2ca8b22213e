/*
 * Extends the toolbar bindings with the collections list and the progress bar. These two are
 * required, so a missing id fails at bind time; the superclass binds the toolbar views first.
 */
package com.belsanor.demchog.ui.fragments.collections;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.ToolbarFragment_ViewBinding;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class CollectionsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CollectionsFragment target;

  public CollectionsFragment_ViewBinding(CollectionsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.collectionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.collections, "field 'collectionsRecyclerView'", StateRecyclerView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CollectionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears this class's fields before the superclass clears the toolbar ones; a repeated call
    // throws above.
    target.collectionsRecyclerView = null;
    target.loadingProgress = null;

    super.unbind();
  }
}
