/*
 * Binds the fragment_book_directory layout: a LinearLayout root with one StateRecyclerView child
 * under the id stateRecyclerView. inflate builds the view tree and hands its root to bind. bind
 * either returns the binding or throws when that child is absent.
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

public final class FragmentBookDirectoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StateRecyclerView stateRecyclerView;

  private FragmentBookDirectoryBinding(@NonNull LinearLayout rootView,
      @NonNull StateRecyclerView stateRecyclerView) {
    this.rootView = rootView;
    this.stateRecyclerView = stateRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookDirectoryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root detached, without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. Attaching goes through addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_book_directory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDirectoryBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup there is one way out of the block. A null result breaks out with id
    // still set to R.id.stateRecyclerView.
    missingId: {
      id = R.id.stateRecyclerView;
      StateRecyclerView stateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stateRecyclerView == null) {
        break missingId;
      }

      return new FragmentBookDirectoryBinding((LinearLayout) rootView, stateRecyclerView);
    }
    // The id becomes its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
