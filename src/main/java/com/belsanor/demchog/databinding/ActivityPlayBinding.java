/*
 * Gives typed access to the play screen's single content frame. inflate builds the layout, and
 * bind checks that the frame exists, throwing with its ID name if it does not.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belsanor.demchog.R;

public final class ActivityPlayBinding {
    private final FrameLayout rootView;

    public final FrameLayout contentFrame;

    private ActivityPlayBinding(FrameLayout rootView, FrameLayout contentFrame) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPlayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates the layout unattached, then adds the root itself only when attachToParent is
        // true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPlayBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.content_frame;
            // Searches the root's descendants by ID; null here means the layout lacks the frame.
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            // The root itself must be a FrameLayout or this cast fails.
            return new ActivityPlayBinding((FrameLayout) rootView, contentFrame);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
