/*
 * Fills a search row holder's name text, new marker and click area from the inflated row, and
 * clears them again on unbind, which may run once.
 */
package com.belsanor.demchog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchAdapter.ViewHolder target;

    public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.isNew = Utils.findRequiredViewAsType(source, R.id.isNew, "field 'isNew'", ImageView.class);
        // This lookup has no cast because the holder field is a plain View, so any widget with
        // that id is accepted.
        target.clickArea = Utils.findRequiredView(source, R.id.clickArea, "field 'clickArea'");
    }

    public void unbind() {
        SearchAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.isNew = null;
        target.clickArea = null;
    }
}
