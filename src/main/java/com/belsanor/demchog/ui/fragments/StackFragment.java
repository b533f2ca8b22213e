package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;

import com.belsanor.demchog.ui.activity.StackActivity;

/**
 * Base of the fragments shown in the tab stacks of a StackActivity, which they use to push the
 * next screen onto a tab.
 */
public abstract class StackFragment extends ToolbarFragment {

    /**
     * The hosting activity, or null when it is no StackActivity.
     */
    public StackActivity stackActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof StackActivity) {
            stackActivity = (StackActivity) getActivity();
        }
    }

    /**
     * Called by StackActivity just before it pops this fragment off the tab's stack. Override it
     * to act on leaving the screen by back.
     */
    public void onBackPressed() {
    }
}
