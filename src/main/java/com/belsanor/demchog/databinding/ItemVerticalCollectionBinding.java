/*
 * Holds the views of the item_vertical_collection layout under a RelativeLayout root: a
 * LinearLayout block_text, a DownloadView, two TextViews for element_author and element_title, and
 * an ImageView logo, with the root also exposed as globalView. The inflate methods load that
 * layout and call bind. bind looks up the five ids in a fixed order and either returns a complete
 * binding or throws a NullPointerException naming the first id it could not find.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.DownloadView;

public final class ItemVerticalCollectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout blockText;

  @NonNull
  public final DownloadView download;

  @NonNull
  public final TextView elementAuthor;

  @NonNull
  public final TextView elementTitle;

  @NonNull
  public final RelativeLayout globalView;

  @NonNull
  public final ImageView logo;

  private ItemVerticalCollectionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout blockText, @NonNull DownloadView download,
      @NonNull TextView elementAuthor, @NonNull TextView elementTitle,
      @NonNull RelativeLayout globalView, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.blockText = blockText;
    this.download = download;
    this.elementAuthor = elementAuthor;
    this.elementTitle = elementTitle;
    this.globalView = globalView;
    this.logo = logo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVerticalCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVerticalCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent, if not null, only lends its layout params
    // until the optional addView below.
    View root = inflater.inflate(R.layout.item_vertical_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVerticalCollectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order block_text, download, element_author, element_title, logo; with
    // download and logo both absent, id is R.id.download at the break, so download is the name
    // reported.
    missingId: {
      id = R.id.block_text;
      LinearLayout blockText = ViewBindings.findChildViewById(rootView, id);
      if (blockText == null) {
        break missingId;
      }

      id = R.id.download;
      DownloadView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.element_author;
      TextView elementAuthor = ViewBindings.findChildViewById(rootView, id);
      if (elementAuthor == null) {
        break missingId;
      }

      id = R.id.element_title;
      TextView elementTitle = ViewBindings.findChildViewById(rootView, id);
      if (elementTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so globalView can never be the missing view; a
      // root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout globalView = (RelativeLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new ItemVerticalCollectionBinding((RelativeLayout) rootView, blockText, download,
          elementAuthor, elementTitle, globalView, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
