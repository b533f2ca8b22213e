/*
 * Holds typed references to the thirteen child views of the fragment_play layout under a
 * LinearLayout root. These are text views for duration, position and speed, image views, two seek
 * bars and a progress bar. Both inflate overloads pass the root to bind. bind looks up each id in
 * a fixed order and either builds the binding or throws, naming the first id it could not find.
 * The fields are final and set once in the private constructor.
 */
package com.belsanor.demchog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsanor.demchog.R;

public final class FragmentPlayBinding implements ViewBinding {
  /**
   * The inflated root. bind casts it to LinearLayout only after all thirteen lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView next;

  @NonNull
  public final ImageView play;

  @NonNull
  public final TextView position;

  /**
   * positionSeekBar and volumeSeekBar are two separate SeekBar views under their own ids.
   */
  @NonNull
  public final SeekBar positionSeekBar;

  @NonNull
  public final ImageView prev;

  /**
   * Found under the id progressBar. It has no link to the seek bars beyond sharing the layout.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView rewindBackward;

  @NonNull
  public final ImageView rewindForward;

  @NonNull
  public final TextView speed;

  @NonNull
  public final ImageView volume;

  @NonNull
  public final SeekBar volumeSeekBar;

  private FragmentPlayBinding(@NonNull LinearLayout rootView, @NonNull TextView duration,
      @NonNull ImageView image, @NonNull ImageView next, @NonNull ImageView play,
      @NonNull TextView position, @NonNull SeekBar positionSeekBar, @NonNull ImageView prev,
      @NonNull ProgressBar progressBar, @NonNull ImageView rewindBackward,
      @NonNull ImageView rewindForward, @NonNull TextView speed, @NonNull ImageView volume,
      @NonNull SeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.duration = duration;
    this.image = image;
    this.next = next;
    this.play = play;
    this.position = position;
    this.positionSeekBar = positionSeekBar;
    this.prev = prev;
    this.progressBar = progressBar;
    this.rewindBackward = rewindBackward;
    this.rewindForward = rewindForward;
    this.speed = speed;
    this.volume = volume;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root. The parent only lets its layout parameters be built, and
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_play, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // For example, if duration and image are found but next is not, id still holds R.id.next at
      // the break.
      id = R.id.duration;
      // findChildViewById returns null when no view below rootView carries the id, and that null
      // triggers the break.
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.positionSeekBar;
      SeekBar positionSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (positionSeekBar == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The ids rewind_backward and rewind_forward map to the fields rewindBackward and
      // rewindForward.
      id = R.id.rewind_backward;
      ImageView rewindBackward = ViewBindings.findChildViewById(rootView, id);
      if (rewindBackward == null) {
        break missingId;
      }

      id = R.id.rewind_forward;
      ImageView rewindForward = ViewBindings.findChildViewById(rootView, id);
      if (rewindForward == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.volume;
      ImageView volume = ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view.
      return new FragmentPlayBinding((LinearLayout) rootView, duration, image, next, play, position,
          positionSeekBar, prev, progressBar, rewindBackward, rewindForward, speed, volume,
          volumeSeekBar);
    }
    // getResourceName turns the numeric id into a readable name such as package:id/next.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views end in an exception, so no binding is returned with an absent field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
