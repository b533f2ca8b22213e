/*
 * Holds the views of the item_collection_vertical layout: a LinearLayout root holding a TextView
 * (element_title) and an ImageView (logo). inflate loads the layout and calls bind, which resolves
 * element_title first and logo second, and builds the binding only when both are present.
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

import com.belsanor.demchog.R;

public final class ItemCollectionVerticalBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView elementTitle;

  @NonNull
  public final LinearLayout globalView;

  @NonNull
  public final ImageView logo;

  private ItemCollectionVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView elementTitle, @NonNull LinearLayout globalView, @NonNull ImageView logo) {
    this.rootView = rootView;
    this.elementTitle = elementTitle;
    this.globalView = globalView;
    this.logo = logo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; when attachToParent is true the root is added to parent
    // below, and a null parent then throws.
    View root = inflater.inflate(R.layout.item_collection_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.element_title;
      TextView elementTitle = ViewBindings.findChildViewById(rootView, id);
      if (elementTitle == null) {
        break missingId;
      }

      // globalView is the root under another name, set between the two lookups; it does not touch
      // id, so a missing logo is still reported as logo.
      LinearLayout globalView = (LinearLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new ItemCollectionVerticalBinding((LinearLayout) rootView, elementTitle, globalView,
          logo);
    }
    // If neither child exists, the block is left at element_title, so only that name reaches the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
