/*
 * Holds the views of the list_item_book layout, whose root is a SwipeLayout exposed both through
 * getRoot and as the swipe field. Inside it, bind finds two TextViews, a ConstraintLayout, two
 * ImageViews, two LinearLayouts and a DownloadInListView by id. Both inflate methods load the
 * layout and end in bind, which checks the eight ids in declaration order and throws a
 * NullPointerException naming the first missing one, so a returned binding has every field set.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.swipe.SwipeLayout;
import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.DownloadInListView;

public final class ListItemBookBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ConstraintLayout clickArea;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView deleteDownloads;

  @NonNull
  public final LinearLayout deleteDownloadsBlock;

  @NonNull
  public final DownloadInListView download;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final SwipeLayout swipe;

  private ListItemBookBinding(@NonNull SwipeLayout rootView, @NonNull TextView author,
      @NonNull ConstraintLayout clickArea, @NonNull ImageView delete,
      @NonNull ImageView deleteDownloads, @NonNull LinearLayout deleteDownloadsBlock,
      @NonNull DownloadInListView download, @NonNull LinearLayout linearLayout,
      @NonNull TextView name, @NonNull SwipeLayout swipe) {
    this.rootView = rootView;
    this.author = author;
    this.clickArea = clickArea;
    this.delete = delete;
    this.deleteDownloads = deleteDownloads;
    this.deleteDownloadsBlock = deleteDownloadsBlock;
    this.download = download;
    this.linearLayout = linearLayout;
    this.name = name;
    this.swipe = swipe;
  }

  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; attachToParent instead triggers the addView below, which
    // fails with a null parent.
    View root = inflater.inflate(R.layout.list_item_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBookBinding bind(@NonNull View rootView) {
    int id;
    // Example: a layout that has author, clickArea and delete but lacks delete_downloads leaves id
    // at R.id.delete_downloads when the block is left, and the remaining four lookups never run.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.clickArea;
      ConstraintLayout clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.delete_downloads;
      ImageView deleteDownloads = ViewBindings.findChildViewById(rootView, id);
      if (deleteDownloads == null) {
        break missingId;
      }

      id = R.id.delete_downloads_block;
      LinearLayout deleteDownloadsBlock =
          ViewBindings.findChildViewById(rootView, id);
      if (deleteDownloadsBlock == null) {
        break missingId;
      }

      id = R.id.download;
      DownloadInListView download =
          ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // swipe is the root cast to SwipeLayout after all lookups succeed, so it shares its object
      // with rootView; a root of another type throws ClassCastException here rather than the
      // missing-id exception.
      SwipeLayout swipe = (SwipeLayout) rootView;

      return new ListItemBookBinding((SwipeLayout) rootView, author, clickArea, delete,
          deleteDownloads, deleteDownloadsBlock, download, linearLayout, name, swipe);
    }
    // This point is reached only through a break, so id holds the id of a view that was looked up
    // and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
