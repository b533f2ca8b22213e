/*
 * Binds the three views of a DownloadChapterView by resource id into its public fields, failing at
 * once if any view is missing or of the wrong type. unbind clears the fields and the target. A
 * second call to unbind throws IllegalStateException, so each binding can be released only once.
 */
package com.belsanor.demchog.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class DownloadChapterView_ViewBinding implements Unbinder {
  private DownloadChapterView target;

  /**
   * Uses the view itself as the source for its child views.
   */
  public DownloadChapterView_ViewBinding(DownloadChapterView target) {
    this(target, target);
  }

  public DownloadChapterView_ViewBinding(DownloadChapterView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.progressLoadingIndicator, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DownloadChapterView target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.progressBar = null;
    target.loadingIndicator = null;
  }
}
