/*
 * Holds the views of the item_collection_horizontal layout: a CardView root and an ImageView with
 * id logo. inflate builds the tree and passes it to bind, which returns the binding once logo is
 * found and otherwise throws a NullPointerException with the resource name of logo.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belsanor.demchog.R;

public final class ItemCollectionHorizontalBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView globalView;

  @NonNull
  public final ImageView logo;

  private ItemCollectionHorizontalBinding(@NonNull CardView rootView,
      @NonNull CardView globalView, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.globalView = globalView;
    this.logo = logo;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent by hand only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_collection_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionHorizontalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // globalView is the root CardView itself, not a separate child, so it and getRoot return the
      // same object; the cast throws ClassCastException if the root is of another type.
      CardView globalView = (CardView) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new ItemCollectionHorizontalBinding((CardView) rootView, globalView, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
