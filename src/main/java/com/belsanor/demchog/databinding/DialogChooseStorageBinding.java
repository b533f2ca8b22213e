/*
 * Wraps the storage-choice dialog layout, which has a radio group, two radio buttons and a text
 * view, all found by ID once so callers can read or toggle them directly. bind requires all four
 * views and throws naming the first one missing.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsanor.demchog.R;

public final class DialogChooseStorageBinding {
    private final LinearLayout rootView;

    public final RadioGroup chooseStorageRg;

    public final TextView notEnoughMemoryTv;

    public final RadioButton phoneMemoryRb;

    public final RadioButton sdCardRb;

    private DialogChooseStorageBinding(LinearLayout rootView,
            RadioGroup chooseStorageRg, TextView notEnoughMemoryTv,
            RadioButton phoneMemoryRb, RadioButton sdCardRb) {
        this.rootView = rootView;
        this.chooseStorageRg = chooseStorageRg;
        this.notEnoughMemoryTv = notEnoughMemoryTv;
        this.phoneMemoryRb = phoneMemoryRb;
        this.sdCardRb = sdCardRb;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogChooseStorageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogChooseStorageBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the addView below is the only attach, and it happens only
        // when asked.
        View root = inflater.inflate(R.layout.dialog_choose_storage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogChooseStorageBinding bind(View rootView) {
        int id;
        missingId: {
            // Assigning id before each lookup leaves the failing ID in place when break jumps out.
            // So the order of these lookups decides which name the error reports.
            id = R.id.choose_storage_rg;
            RadioGroup chooseStorageRg = ViewBindings.findChildViewById(rootView, id);
            if (chooseStorageRg == null) {
                break missingId;
            }

            id = R.id.not_enough_memory_tv;
            TextView notEnoughMemoryTv = ViewBindings.findChildViewById(rootView, id);
            if (notEnoughMemoryTv == null) {
                break missingId;
            }

            id = R.id.phone_memory_rb;
            RadioButton phoneMemoryRb = ViewBindings.findChildViewById(rootView, id);
            if (phoneMemoryRb == null) {
                break missingId;
            }

            id = R.id.sd_card_rb;
            RadioButton sdCardRb = ViewBindings.findChildViewById(rootView, id);
            if (sdCardRb == null) {
                break missingId;
            }

            // The cast succeeds only when the layout's root is a LinearLayout.
            return new DialogChooseStorageBinding((LinearLayout) rootView, chooseStorageRg,
                    notEnoughMemoryTv, phoneMemoryRb, sdCardRb);
        }
        // Runs only after a break; getResourceName turns the int into a readable name for the
        // exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
