/*
 * Connects a CollectionAdapter.ViewHolder to its row views. The constructor finds each view by id
 * under the given root and stores it in the matching holder field, and unbind later sets those
 * fields back to null. The two calls form a pair, and unbind can run only once per binding.
 */
package com.belsanor.demchog.ui.fragments.collections.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class CollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind runs; a null value marks the binding as already cleared, so a second
   * unbind throws.
   */
  private CollectionAdapter.ViewHolder target;

  @UiThread
  public CollectionAdapter$ViewHolder_ViewBinding(CollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the source has no view with this id,
    // or when the view found is not of the given class.
    target.globalViewItem = Utils.findRequiredViewAsType(source, R.id.global_view_item, "field 'globalViewItem'", RelativeLayout.class);
    target.collectionTitle = Utils.findRequiredViewAsType(source, R.id.title_collection, "field 'collectionTitle'", TextView.class);
    target.txtAll = Utils.findRequiredViewAsType(source, R.id.txt_all, "field 'txtAll'", TextView.class);
    target.collectionItems = Utils.findRequiredViewAsType(source, R.id.collection_list, "field 'collectionItems'", RecyclerView.class);
    target.popularPager = Utils.findRequiredViewAsType(source, R.id.popular_block, "field 'popularPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.globalViewItem = null;
    target.collectionTitle = null;
    target.txtAll = null;
    target.collectionItems = null;
    target.popularPager = null;
  }
}
