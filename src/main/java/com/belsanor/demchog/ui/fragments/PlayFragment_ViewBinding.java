/*
 * Connects PlayFragment's player widgets to their views by id and releases them on unbind: the
 * position and duration texts, the seek and volume bars, the speed label, the cover image, the
 * progress bar, the five transport buttons and the volume icon.
 */
package com.belsanor.demchog.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class PlayFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private PlayFragment target;

  public PlayFragment_ViewBinding(PlayFragment target, View source) {
    // The parent constructor runs first and binds the parent binding's views before the thirteen
    // player fields are bound.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain all thirteen.
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.positionSeekBar = Utils.findRequiredViewAsType(source, R.id.positionSeekBar, "field 'positionSeekBar'", SeekBar.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.speed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.rewindBackward = Utils.findRequiredViewAsType(source, R.id.rewind_backward, "field 'rewindBackward'", ImageView.class);
    target.prev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'prev'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
    target.rewindForward = Utils.findRequiredViewAsType(source, R.id.rewind_forward, "field 'rewindForward'", ImageView.class);
    target.volume = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volume'", ImageView.class);
    target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.volumeSeekBar, "field 'volumeSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    PlayFragment target = this.target;
    // Calling unbind twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.position = null;
    target.positionSeekBar = null;
    target.duration = null;
    target.speed = null;
    target.image = null;
    target.progressBar = null;
    target.rewindBackward = null;
    target.prev = null;
    target.play = null;
    target.next = null;
    target.rewindForward = null;
    target.volume = null;
    target.volumeSeekBar = null;

    // The parent binding is released last, after this class has nulled its own fields.
    super.unbind();
  }
}
