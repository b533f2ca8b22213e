/*
 * Binds AboutFragment's five LinearLayout rows from the inflated view and sends their clicks to
 * AboutFragment.onClick through Butter Knife's DebouncingOnClickListener. The constructor runs the
 * parent binding first, then sets each field and listener. unbind reverses this, clearing the
 * fragment's fields and the listeners before the parent's unbind.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class AboutFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AboutFragment target;

  /**
   * The views are kept here, not read back from the fragment, so unbind can still remove their
   * listeners after nulling the fragment's fields.
   */
  private View publisherClickView;
  private View donateClickView;
  private View joinClickView;
  private View demchogWikiClickView;
  private View rateClickView;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description text names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.publisher, "field 'publisher' and method 'onClick'");
    target.publisher = Utils.castView(view, R.id.publisher, "field 'publisher'", LinearLayout.class);
    publisherClickView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.donate, "field 'donate' and method 'onClick'");
    target.donate = Utils.castView(view, R.id.donate, "field 'donate'", LinearLayout.class);
    donateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.join, "field 'join' and method 'onClick'");
    target.join = Utils.castView(view, R.id.join, "field 'join'", LinearLayout.class);
    joinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.demchog_wiki, "field 'demchogWiki' and method 'onClick'");
    target.demchogWiki = Utils.castView(view, R.id.demchog_wiki, "field 'demchogWiki'", LinearLayout.class);
    demchogWikiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate, "field 'rate' and method 'onClick'");
    target.rate = Utils.castView(view, R.id.rate, "field 'rate'", LinearLayout.class);
    rateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publisher = null;
    target.donate = null;
    target.join = null;
    target.demchogWiki = null;
    target.rate = null;

    publisherClickView.setOnClickListener(null);
    publisherClickView = null;
    donateClickView.setOnClickListener(null);
    donateClickView = null;
    joinClickView.setOnClickListener(null);
    joinClickView = null;
    demchogWikiClickView.setOnClickListener(null);
    demchogWikiClickView = null;
    rateClickView.setOnClickListener(null);
    rateClickView = null;

    // The parent's bindings are cleared last, mirroring the constructor, where they were made
    // first.
    super.unbind();
  }
}
