/*
 * Holds the views of the fragment_search layout under its ConstraintLayout root: an EditText and a
 * StateRecyclerView. The inflate methods build the tree and pass it to bind, which looks up the
 * two children in order and fails with a NullPointerException naming the first id it cannot find;
 * getRoot returns the same root that bind received.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public final class FragmentSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final StateRecyclerView stateRecyclerView;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchView,
      @NonNull StateRecyclerView stateRecyclerView) {
    this.rootView = rootView;
    this.searchView = searchView;
    this.stateRecyclerView = stateRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws; the single-argument
    // inflate passes null and false, so it never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.searchView;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.stateRecyclerView;
      StateRecyclerView stateRecyclerView =
          ViewBindings.findChildViewById(rootView, id);
      if (stateRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when both children were found.
      return new FragmentSearchBinding((ConstraintLayout) rootView, searchView, stateRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
