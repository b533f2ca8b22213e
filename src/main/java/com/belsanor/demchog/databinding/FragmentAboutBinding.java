/*
 * Binds the about screen, whose five entries each reuse the list-item category layout through an
 * include. bind finds each included root by ID and wraps it with ListItemCategoryBinding.bind,
 * building the holder only after all five succeed. A caller therefore gets every entry or an
 * exception naming the first missing ID.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belsanor.demchog.R;

public final class FragmentAboutBinding {
    private final LinearLayout rootView;

    /**
     * Each of these fields is a nested binding over one included entry, not a plain view.
     */
    public final ListItemCategoryBinding demchogWiki;

    public final ListItemCategoryBinding donate;

    public final ListItemCategoryBinding join;

    public final ListItemCategoryBinding publisher;

    public final ListItemCategoryBinding rate;

    private FragmentAboutBinding(LinearLayout rootView,
            ListItemCategoryBinding demchogWiki, ListItemCategoryBinding donate,
            ListItemCategoryBinding join, ListItemCategoryBinding publisher,
            ListItemCategoryBinding rate) {
        this.rootView = rootView;
        this.demchogWiki = demchogWiki;
        this.donate = donate;
        this.join = join;
        this.publisher = publisher;
        this.rate = rate;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAboutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; the parent is used only by the addView below, which requires it to
        // be non-null.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAboutBinding bind(View rootView) {
        int id;
        missingId: {
            // Setting id first lets a break report this entry's ID.
            id = R.id.demchog_wiki;
            View demchogWiki = ViewBindings.findChildViewById(rootView, id);
            if (demchogWiki == null) {
                break missingId;
            }
            // If this nested bind throws, bind stops here, before the later entries are looked up.
            ListItemCategoryBinding binding_demchogWiki = ListItemCategoryBinding.bind(demchogWiki);

            id = R.id.donate;
            View donate = ViewBindings.findChildViewById(rootView, id);
            if (donate == null) {
                break missingId;
            }
            ListItemCategoryBinding binding_donate = ListItemCategoryBinding.bind(donate);

            id = R.id.join;
            View join = ViewBindings.findChildViewById(rootView, id);
            if (join == null) {
                break missingId;
            }
            ListItemCategoryBinding binding_join = ListItemCategoryBinding.bind(join);

            id = R.id.publisher;
            View publisher = ViewBindings.findChildViewById(rootView, id);
            if (publisher == null) {
                break missingId;
            }
            ListItemCategoryBinding binding_publisher = ListItemCategoryBinding.bind(publisher);

            id = R.id.rate;
            View rate = ViewBindings.findChildViewById(rootView, id);
            if (rate == null) {
                break missingId;
            }
            ListItemCategoryBinding binding_rate = ListItemCategoryBinding.bind(rate);

            // The root must be a LinearLayout for this cast.
            return new FragmentAboutBinding((LinearLayout) rootView, binding_demchogWiki,
                    binding_donate, binding_join, binding_publisher, binding_rate);
        }
        // Reached only by break; the resource name makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
