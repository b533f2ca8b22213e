/*
 * Binds the simple message dialog: a title, a message and one positive button, looked up by ID and
 * held as final fields. Every view is required, and the first missing one ends bind with a
 * NullPointerException carrying its resource name.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.demchog.R;

public final class DialogMessageBinding {
    private final LinearLayout rootView;

    public final Button btnPositive;

    public final TextView message;

    public final TextView title;

    private DialogMessageBinding(LinearLayout rootView, Button btnPositive,
            TextView message, TextView title) {
        this.rootView = rootView;
        this.btnPositive = btnPositive;
        this.message = message;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogMessageBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflation, and only on request.
        View root = inflater.inflate(R.layout.dialog_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogMessageBinding bind(View rootView) {
        int id;
        missingId: {
            // The lookup order is button, then message, then title; id tracks the current one for
            // the error path.
            id = R.id.btnPositive;
            Button btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Casts the root to LinearLayout; any other root type fails here.
            return new DialogMessageBinding((LinearLayout) rootView, btnPositive, message, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
