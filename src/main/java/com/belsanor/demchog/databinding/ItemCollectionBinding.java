/*
 * Holds the views of the item_collection layout, whose root RelativeLayout is exposed twice,
 * through getRoot and through globalViewItem. Inside it are a RecyclerView, a
 * ViewPagerCustomDuration, a RelativeLayout and two TextViews. The inflate methods build the tree
 * from the layout and hand it to bind, which resolves five ids in a fixed order and throws a
 * NullPointerException naming the first one not found.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.fragments.collections.ViewPagerCustomDuration;

public final class ItemCollectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView collectionList;

  @NonNull
  public final RelativeLayout globalViewItem;

  @NonNull
  public final ViewPagerCustomDuration popularBlock;

  @NonNull
  public final RelativeLayout titleBlock;

  @NonNull
  public final TextView titleCollection;

  @NonNull
  public final TextView txtAll;

  private ItemCollectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView collectionList, @NonNull RelativeLayout globalViewItem,
      @NonNull ViewPagerCustomDuration popularBlock, @NonNull RelativeLayout titleBlock,
      @NonNull TextView titleCollection, @NonNull TextView txtAll) {
    this.rootView = rootView;
    this.collectionList = collectionList;
    this.globalViewItem = globalViewItem;
    this.popularBlock = popularBlock;
    this.titleBlock = titleBlock;
    this.titleCollection = titleCollection;
    this.txtAll = txtAll;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachToParent only triggers the addView call
    // below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.collection_list;
      RecyclerView collectionList = ViewBindings.findChildViewById(rootView, id);
      if (collectionList == null) {
        break missingId;
      }

      // globalViewItem is the root itself, taken by a cast instead of a lookup, so it leaves id
      // unchanged and cannot trigger the missing-id exception; a root of another type throws
      // ClassCastException here instead.
      RelativeLayout globalViewItem = (RelativeLayout) rootView;

      // popular_block is checked only after collection_list was found, so with both absent the
      // message names collection_list.
      id = R.id.popular_block;
      ViewPagerCustomDuration popularBlock =
          ViewBindings.findChildViewById(rootView, id);
      if (popularBlock == null) {
        break missingId;
      }

      id = R.id.title_block;
      RelativeLayout titleBlock = ViewBindings.findChildViewById(rootView, id);
      if (titleBlock == null) {
        break missingId;
      }

      id = R.id.title_collection;
      TextView titleCollection = ViewBindings.findChildViewById(rootView, id);
      if (titleCollection == null) {
        break missingId;
      }

      id = R.id.txt_all;
      TextView txtAll = ViewBindings.findChildViewById(rootView, id);
      if (txtAll == null) {
        break missingId;
      }

      // rootView and globalViewItem end up as the same object, so changes made through either
      // field apply to one view.
      return new ItemCollectionBinding((RelativeLayout) rootView, collectionList, globalViewItem,
          popularBlock, titleBlock, titleCollection, txtAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
