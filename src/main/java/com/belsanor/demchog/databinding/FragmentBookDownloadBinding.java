/*
 * Binds the fragment_book_download layout: a LinearLayout root and one StateRecyclerView found
 * under stateRecyclerView. inflate creates the view tree and forwards its root to bind. bind
 * checks for that child and throws with its resource name if it is absent.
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

public final class FragmentBookDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StateRecyclerView stateRecyclerView;

  private FragmentBookDownloadBinding(@NonNull LinearLayout rootView,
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
  public static FragmentBookDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The parent only sizes the root's layout parameters, and addView
    // attaches it afterwards only on request.
    View root = inflater.inflate(R.layout.fragment_book_download, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stateRecyclerView;
      StateRecyclerView stateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stateRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout, otherwise a
      // ClassCastException is thrown here.
      return new FragmentBookDownloadBinding((LinearLayout) rootView, stateRecyclerView);
    }
    // Reached only by the break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
