/*
 * Fills the BaseDialog view fields from a view tree and clears them again. Each lookup is
 * optional, so an id missing from the tree leaves its field null, which is why BaseDialog checks
 * every view before use.
 */
package com.belsanor.demchog.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsanor.demchog.R;

public class BaseDialog_ViewBinding implements Unbinder {
    private BaseDialog target;

    public BaseDialog_ViewBinding(BaseDialog target, View source) {
        this.target = target;

        target.mTitleView = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mMessageView = Utils.findOptionalViewAsType(source, R.id.message, "field 'mMessageView'", TextView.class);
        target.mPositiveBtn = Utils.findOptionalViewAsType(source, R.id.btnPositive, "field 'mPositiveBtn'", Button.class);
        target.mNegativeBtn = Utils.findOptionalViewAsType(source, R.id.btnNegative, "field 'mNegativeBtn'", Button.class);
    }

    @Override
    public void unbind() {
        BaseDialog target = this.target;
        // Unbinding works once; a second call finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleView = null;
        target.mMessageView = null;
        target.mPositiveBtn = null;
        target.mNegativeBtn = null;
    }
}
