/*
 * Holds the single required child of the fragment_vertical_collection layout, a StateRecyclerView
 * with id collection_list, under a LinearLayout root. inflate builds the tree and hands it to
 * bind, which either returns a binding whose collectionList is set or throws a
 * NullPointerException carrying the resource name of collection_list.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public final class FragmentVerticalCollectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StateRecyclerView collectionList;

  private FragmentVerticalCollectionBinding(@NonNull LinearLayout rootView,
      @NonNull StateRecyclerView collectionList) {
    this.rootView = rootView;
    this.collectionList = collectionList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerticalCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerticalCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent, when given, supplies layout params, and the view
    // is added to it only by the optional addView below.
    View root = inflater.inflate(R.layout.fragment_vertical_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerticalCollectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.collection_list;
      StateRecyclerView collectionList =
          ViewBindings.findChildViewById(rootView, id);
      if (collectionList == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException after the
      // child was found.
      return new FragmentVerticalCollectionBinding((LinearLayout) rootView, collectionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
