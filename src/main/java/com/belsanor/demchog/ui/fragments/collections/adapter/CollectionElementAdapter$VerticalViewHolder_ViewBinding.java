/*
 * Connects a CollectionElementAdapter.VerticalViewHolder to its clickable root, its title and its
 * logo by id. unbind sets the three fields to null once; calling it again throws because the
 * target is already null.
 */
package com.belsanor.demchog.ui.fragments.collections.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class CollectionElementAdapter$VerticalViewHolder_ViewBinding implements Unbinder {
  private CollectionElementAdapter.VerticalViewHolder target;

  @UiThread
  public CollectionElementAdapter$VerticalViewHolder_ViewBinding(
      CollectionElementAdapter.VerticalViewHolder target, View source) {
    this.target = target;

    // The root is looked up as a plain View, so no class check applies to it, while the title and
    // the logo must be a TextView and an ImageView.
    target.globalView = Utils.findRequiredView(source, R.id.global_view, "field 'globalView'");
    target.elementTitle = Utils.findRequiredViewAsType(source, R.id.element_title, "field 'elementTitle'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionElementAdapter.VerticalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.globalView = null;
    target.elementTitle = null;
    target.logo = null;
  }
}
