/*
 * Binds the detail fragment's view fields: the constructor lets the base class bind its own
 * fields, then looks up each view by id in the inflated layout, and unbind clears them again.
 * Every lookup is required, so a view missing from the layout makes binding fail.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.CustomFlowTextView;
import com.belsanor.demchog.ui.views.DownloadView;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public class BookDetailsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private BookDetailsFragment target;

  public BookDetailsFragment_ViewBinding(BookDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", DownloadView.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.shortDescription = Utils.findRequiredViewAsType(source, R.id.shortDescription, "field 'shortDescription'", CustomFlowTextView.class);
    target.fullDescription = Utils.findRequiredViewAsType(source, R.id.fullDescription, "field 'fullDescription'", TextView.class);
    // Ids and field names differ here: content is the view with id name, and globalContent below
    // is the view with id content.
    target.content = Utils.findRequiredViewAsType(source, R.id.name, "field 'content'", TextView.class);
    target.otherBookIcon = Utils.findRequiredViewAsType(source, R.id.other_books, "field 'otherBookIcon'", ImageView.class);
    target.stateRecyclerView = Utils.findRequiredViewAsType(source, R.id.stateRecyclerView, "field 'stateRecyclerView'", StateRecyclerView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.globalContent = Utils.findRequiredView(source, R.id.content, "field 'globalContent'");
    target.progressBarGlobal = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBarGlobal'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BookDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.progressBar = null;
    target.download = null;
    target.author = null;
    target.shortDescription = null;
    target.fullDescription = null;
    target.content = null;
    target.otherBookIcon = null;
    target.stateRecyclerView = null;
    target.bottomLine = null;
    target.globalContent = null;
    target.progressBarGlobal = null;

    super.unbind();
  }
}
