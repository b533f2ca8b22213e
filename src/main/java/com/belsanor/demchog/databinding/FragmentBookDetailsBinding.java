/*
 * Holds typed references to the twelve child views of the book details layout, which sits under a
 * LinearLayout root. Both inflate overloads build the fragment_book_details view tree and pass its
 * root to bind. bind looks up every child by id in a fixed order. It then either builds the
 * binding from all of them or throws, naming the first id it could not find. The instance keeps no
 * state beyond final references, which the private constructor sets once.
 */
package com.belsanor.demchog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsanor.demchog.R;
import com.belsanor.demchog.ui.views.CustomFlowTextView;
import com.belsanor.demchog.ui.views.DownloadView;
import com.belsanor.demchog.ui.views.StateRecyclerView;

public final class FragmentBookDetailsBinding implements ViewBinding {
  /**
   * getRoot returns this root. bind casts it to LinearLayout only after every child lookup has
   * succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  /**
   * Typed as a plain View, so this field exposes no widget-specific API for bottom_line.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final DownloadView download;

  @NonNull
  public final TextView fullDescription;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView otherBooks;

  /**
   * progress and progressBar are two separate ProgressBar views, found under two different ids.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomFlowTextView shortDescription;

  @NonNull
  public final StateRecyclerView stateRecyclerView;

  private FragmentBookDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull View bottomLine, @NonNull ScrollView content, @NonNull DownloadView download,
      @NonNull TextView fullDescription, @NonNull ImageView logo, @NonNull TextView name,
      @NonNull ImageView otherBooks, @NonNull ProgressBar progress,
      @NonNull ProgressBar progressBar, @NonNull CustomFlowTextView shortDescription,
      @NonNull StateRecyclerView stateRecyclerView) {
    this.rootView = rootView;
    this.author = author;
    this.bottomLine = bottomLine;
    this.content = content;
    this.download = download;
    this.fullDescription = fullDescription;
    this.logo = logo;
    this.name = name;
    this.otherBooks = otherBooks;
    this.progress = progress;
    this.progressBar = progressBar;
    this.shortDescription = shortDescription;
    this.stateRecyclerView = stateRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches the root. The parent only lets the root's layout parameters
    // be built for it, and attaching is left to addView below.
    View root = inflater.inflate(R.layout.fragment_book_details, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // For example, if author is found but bottom_line is not, id still holds R.id.bottom_line
      // when the block is left.
      id = R.id.author;
      // findChildViewById returns null when no view below rootView has this id. That null is what
      // triggers each break.
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.download;
      DownloadView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.fullDescription;
      TextView fullDescription = ViewBindings.findChildViewById(rootView, id);
      if (fullDescription == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.other_books;
      ImageView otherBooks = ViewBindings.findChildViewById(rootView, id);
      if (otherBooks == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shortDescription;
      CustomFlowTextView shortDescription = ViewBindings.findChildViewById(rootView, id);
      if (shortDescription == null) {
        break missingId;
      }

      id = R.id.stateRecyclerView;
      StateRecyclerView stateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stateRecyclerView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new FragmentBookDetailsBinding((LinearLayout) rootView, author, bottomLine, content,
          download, fullDescription, logo, name, otherBooks, progress, progressBar,
          shortDescription, stateRecyclerView);
    }
    // getResourceName turns the numeric id into a readable name such as package:id/bottom_line for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a null return, so no binding is built with
    // an absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
