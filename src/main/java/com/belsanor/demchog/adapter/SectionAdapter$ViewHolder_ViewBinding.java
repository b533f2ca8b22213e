/*
 * Attaches a section row holder's name text and arrow image from the inflated row. unbind clears
 * both and nulls target, so a second unbind throws.
 */
package com.belsanor.demchog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class SectionAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SectionAdapter.ViewHolder target;

    public SectionAdapter$ViewHolder_ViewBinding(SectionAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws, quoting the field description, if either id is missing or is not the expected
        // view type.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.isNew = Utils.findRequiredViewAsType(source, R.id.isNew, "field 'isNew'", ImageView.class);
    }

    public void unbind() {
        SectionAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.isNew = null;
    }
}
