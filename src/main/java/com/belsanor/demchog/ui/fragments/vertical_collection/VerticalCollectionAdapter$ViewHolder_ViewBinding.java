/*
 * Connects the adapter row holder's five view fields to views looked up by id in an inflated row,
 * and clears those fields again on unbind.
 */
package com.belsanor.demchog.ui.fragments.vertical_collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.DownloadView;

public class VerticalCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VerticalCollectionAdapter.ViewHolder target;

  public VerticalCollectionAdapter$ViewHolder_ViewBinding(VerticalCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a row layout missing one of these ids fails here at bind time
    // instead of leaving a null field; the quoted text names the field in that error.
    target.globalView = Utils.findRequiredView(source, R.id.global_view, "field 'globalView'");
    target.title = Utils.findRequiredViewAsType(source, R.id.element_title, "field 'title'", TextView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.element_author, "field 'author'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", DownloadView.class);
  }

  @Override
  public void unbind() {
    VerticalCollectionAdapter.ViewHolder target = this.target;
    // The target is nulled just below, so a second unbind call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.globalView = null;
    target.title = null;
    target.author = null;
    target.logo = null;
    target.download = null;
  }
}
