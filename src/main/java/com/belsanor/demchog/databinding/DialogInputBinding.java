/*
 * Binds the input dialog layout: two buttons, an edit field, message and title text views, and a
 * checkbox. They are found by ID so the dialog code can read the entered text and the checkbox
 * state without lookups. bind checks the six views in declaration order and throws
 * NullPointerException naming the first one absent.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belsanor.demchog.R;

public final class DialogInputBinding {
    private final LinearLayout rootView;

    public final Button btnNegative;

    public final Button btnPositive;

    public final EditText edit;

    public final TextView message;

    /**
     * Typed as the AppCompat checkbox, so the view in the layout must be of that class or a
     * subclass, or the assignment in bind fails with ClassCastException.
     */
    public final AppCompatCheckBox subscribeCheckBox;

    public final TextView title;

    private DialogInputBinding(LinearLayout rootView, Button btnNegative,
            Button btnPositive, EditText edit, TextView message,
            AppCompatCheckBox subscribeCheckBox, TextView title) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.edit = edit;
        this.message = message;
        this.subscribeCheckBox = subscribeCheckBox;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent and no attach.
     */
    public static DialogInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInputBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with false and attaching below keeps the attach decision in one place; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogInputBinding bind(View rootView) {
        int id;
        missingId: {
            // Each id assignment comes before its lookup, so a break reports the right missing
            // view.
            id = R.id.btnNegative;
            Button btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btnPositive;
            Button btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.edit;
            EditText edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.subscribeCheckBox;
            AppCompatCheckBox subscribeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (subscribeCheckBox == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast.
            return new DialogInputBinding((LinearLayout) rootView, btnNegative, btnPositive, edit,
                    message, subscribeCheckBox, title);
        }
        // Builds the error text from the resource name of the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
