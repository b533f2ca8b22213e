/*
 * Binds the fragment_horizontal_collection layout: a LinearLayout root with one StateRecyclerView,
 * found under the id collection_list and exposed as collectionList. inflate passes the new root to
 * bind. bind returns the binding or throws when that child is missing.
 */
package com.belsanor.demchog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public final class FragmentHorizontalCollectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StateRecyclerView collectionList;

  private FragmentHorizontalCollectionBinding(@NonNull LinearLayout rootView,
      @NonNull StateRecyclerView collectionList) {
    this.rootView = rootView;
    this.collectionList = collectionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHorizontalCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHorizontalCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters. Attaching waits for addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_horizontal_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHorizontalCollectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is collection_list, while the field is named collectionList.
      id = R.id.collection_list;
      StateRecyclerView collectionList = ViewBindings.findChildViewById(rootView, id);
      if (collectionList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new FragmentHorizontalCollectionBinding((LinearLayout) rootView, collectionList);
    }
    // The missing id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
