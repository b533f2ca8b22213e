/*
 * A DownloadView variant with the same state handling and click behaviour that changes only the
 * look. It overrides the five resource getters to supply a white circle background, a white load
 * icon, a white circular progress drawable, and the download_selector and play_selector icons in
 * place of the parent's big ones. Each constructor passes straight to the parent, whose init
 * inflates and binds the layout.
 */
package com.belsanor.demchog.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.belsanor.demchog.R;

public class DownloadInListView extends DownloadView {
    public DownloadInListView(Context context) {
        super(context);
    }

    public DownloadInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadInListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DownloadInListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getBackgroundResource() {
        return R.drawable.circle_shape_white;
    }

    @Override
    public int getDownloadImageResource() {
        return R.drawable.download_selector;
    }

    @Override
    public int getLoadImageResource() {
        return R.drawable.load_white_selector;
    }

    @Override
    public int getPlayImageResource() {
        return R.drawable.play_selector;
    }

    @Override
    public int getProgressDrawableResource() {
        return R.drawable.circular_progress_bar_white;
    }
}
