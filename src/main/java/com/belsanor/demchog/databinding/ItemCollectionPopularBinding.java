/*
 * Holds the views of the item_collection_popular layout: a LinearLayout root and an ImageView with
 * id logo. Both inflate methods load that layout and call bind, which needs only the logo lookup
 * to succeed; a missing logo ends in a NullPointerException naming its resource.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsanor.demchog.R;

public final class ItemCollectionPopularBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout globalView;

  @NonNull
  public final ImageView logo;

  private ItemCollectionPopularBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout globalView, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.globalView = globalView;
    this.logo = logo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionPopularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionPopularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_collection_popular, parent, false);
    // attachToParent true with a null parent fails at addView; the one-argument inflate avoids
    // this by passing null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionPopularBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as globalView, so no lookup is made for it, and the only id that can be
      // reported missing is logo.
      LinearLayout globalView = (LinearLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new ItemCollectionPopularBinding((LinearLayout) rootView, globalView, logo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
