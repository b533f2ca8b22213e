/*
 * Wraps the isNew image and name text of a list_item_category row as fields, found once by bind,
 * which checks both views in order.
 */
package com.belsanor.demchog.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belsanor.demchog.R;

/**
 * Typed handles to the required name and isNew views of list_item_category.
 */
public final class ListItemCategoryBinding {
  @NonNull
  public final ImageView isNew;

  @NonNull
  public final TextView name;

  private ListItemCategoryBinding(@NonNull ImageView isNew, @NonNull TextView name) {
    this.isNew = isNew;
    this.name = name;
  }

  @NonNull
  public static ListItemCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Either failed lookup breaks out of this labeled block with id still set to that view's id,
    // so the thrown message names it, e.g. R.id.name when only the name view is absent.
    missingId: {
      id = R.id.isNew;
      ImageView isNew = ViewBindings.findChildViewById(rootView, id);
      if (isNew == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ListItemCategoryBinding(isNew, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
