/*
 * Binds the fragment_chapters_detailed layout, which exposes no child views: the binding carries
 * only its LinearLayout root. bind does no id lookups. It fails only on a null root or a root that
 * is not a LinearLayout.
 */
package com.belsanor.demchog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belsanor.demchog.R;

public final class FragmentChaptersDetailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentChaptersDetailedBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChaptersDetailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChaptersDetailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chapters_detailed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChaptersDetailedBinding bind(@NonNull View rootView) {
    // Checked explicitly because no lookup would otherwise fail on a null root. The message is the
    // parameter name, not a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentChaptersDetailedBinding((LinearLayout) rootView);
  }
}
