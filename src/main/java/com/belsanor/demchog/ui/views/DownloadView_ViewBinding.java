/*
 * Looks up the image view and the two progress bars by id in the source view and stores them in
 * the matching public fields of DownloadView. Any missing id fails at bind time. unbind nulls the
 * three fields and the target, so a second unbind throws IllegalStateException.
 */
package com.belsanor.demchog.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class DownloadView_ViewBinding implements Unbinder {
  private DownloadView target;

  @UiThread
  public DownloadView_ViewBinding(DownloadView target) {
    // Here the view itself is the search root, which matches init, where download_view is inflated
    // into it.
    this(target, target);
  }

  @UiThread
  public DownloadView_ViewBinding(DownloadView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.progressLoadingIndicator, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.progressBar = null;
    target.loadingIndicator = null;
  }
}
