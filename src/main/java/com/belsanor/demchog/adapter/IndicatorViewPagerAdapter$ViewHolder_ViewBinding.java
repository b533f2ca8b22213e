/*
 * Finds the image and progress bar in a poster page and stores them in the holder; unbind clears
 * both fields and may run only once.
 */
package com.belsanor.demchog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class IndicatorViewPagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private IndicatorViewPagerAdapter.ViewHolder target;

    public IndicatorViewPagerAdapter$ViewHolder_ViewBinding(IndicatorViewPagerAdapter.ViewHolder
                                                                    target, View source) {
        this.target = target;

        // Each lookup throws, quoting the field description, if the id is absent or the view has a
        // different type.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    public void unbind() {
        IndicatorViewPagerAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.progressBar = null;
    }
}
