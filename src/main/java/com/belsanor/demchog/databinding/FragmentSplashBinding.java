/*
 * Holds the views of the fragment_splash layout: a RelativeLayout root with two LinearLayout
 * children, splashGlorium and splashMain. inflate creates the tree from that layout and defers to
 * bind, which resolves both children by id, in that order, before building the instance.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsanor.demchog.R;

public final class FragmentSplashBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout splashGlorium;

  @NonNull
  public final LinearLayout splashMain;

  private FragmentSplashBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout splashGlorium, @NonNull LinearLayout splashMain) {
    this.rootView = rootView;
    this.splashGlorium = splashGlorium;
    this.splashMain = splashMain;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; when attachToParent is set it is added to parent
    // afterwards, and parent then must not be null.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.splashGlorium;
      LinearLayout splashGlorium = ViewBindings.findChildViewById(rootView, id);
      if (splashGlorium == null) {
        break missingId;
      }

      // If splashGlorium was missing, the block was already left, so the message names it even
      // when splashMain is also absent.
      id = R.id.splashMain;
      LinearLayout splashMain = ViewBindings.findChildViewById(rootView, id);
      if (splashMain == null) {
        break missingId;
      }

      return new FragmentSplashBinding((RelativeLayout) rootView, splashGlorium, splashMain);
    }
    // getResourceName turns the int id into its full resource name, so the message shows which
    // layout view is absent instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
