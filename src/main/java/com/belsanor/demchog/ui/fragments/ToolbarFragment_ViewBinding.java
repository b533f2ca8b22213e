/*
 * Binds the toolbar, title and subtitle views of a ToolbarFragment by id from the given root view,
 * each as optional so a missing id leaves the field null; unbind nulls them again.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class ToolbarFragment_ViewBinding implements Unbinder {
  private ToolbarFragment target;

  public ToolbarFragment_ViewBinding(ToolbarFragment target, View source) {
    this.target = target;

    target.title = Utils.findOptionalViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.subTitle = Utils.findOptionalViewAsType(source, R.id.toolbar_sub_title, "field 'subTitle'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar_actionbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ToolbarFragment target = this.target;
    // A second unbind fails here because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.toolbar = null;
  }
}
