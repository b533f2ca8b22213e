/*
 * Connects a CollectionElementAdapter.HorizontalViewHolder to its single logo image. The
 * constructor finds the image by id and stores it, and unbind clears it once; a second unbind
 * throws.
 */
package com.belsanor.demchog.ui.fragments.collections.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class CollectionElementAdapter$HorizontalViewHolder_ViewBinding implements Unbinder {
  private CollectionElementAdapter.HorizontalViewHolder target;

  @UiThread
  public CollectionElementAdapter$HorizontalViewHolder_ViewBinding(
      CollectionElementAdapter.HorizontalViewHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the source has no ImageView with this id.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionElementAdapter.HorizontalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
  }
}
