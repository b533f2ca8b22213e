/*
 * Binds the download indicator layout, an image plus two progress bars, found once by ID. bind
 * requires all three and throws naming the first it cannot find. The root must be a
 * RelativeLayout.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsanor.demchog.R;

public final class DownloadViewBinding {
    private final RelativeLayout rootView;

    public final ImageView imageView;

    public final ProgressBar progressBar;

    /**
     * Both progress fields are ProgressBars, told apart only by their IDs.
     */
    public final ProgressBar progressLoadingIndicator;

    private DownloadViewBinding(RelativeLayout rootView, ImageView imageView,
            ProgressBar progressBar, ProgressBar progressLoadingIndicator) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.progressLoadingIndicator = progressLoadingIndicator;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DownloadViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DownloadViewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; attachToParent true adds it afterwards and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.download_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DownloadViewBinding bind(View rootView) {
        int id;
        missingId: {
            // id is updated before each search so the error path knows which view failed.
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progressLoadingIndicator;
            ProgressBar progressLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressLoadingIndicator == null) {
                break missingId;
            }

            // The cast assumes a RelativeLayout root.
            return new DownloadViewBinding((RelativeLayout) rootView, imageView, progressBar,
                    progressLoadingIndicator);
        }
        // Converts the integer ID to its resource name so the exception names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
