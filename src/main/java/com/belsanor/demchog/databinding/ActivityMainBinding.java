/*
 * Holds typed references to the views of the main tab layout, found once by ID so callers need no
 * lookups or casts. inflate builds the layout and passes its root to bind. bind fetches each
 * required child in a fixed order and wraps the included splash layout in its own binding. It then
 * returns the filled holder, or throws naming the first ID it could not find.
 */
package com.belsanor.demchog.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.belsanor.demchog.R;

public final class ActivityMainBinding {
    private final TabHost rootView;

    public final LinearLayout contentLayout;

    public final ProgressBar loadingProgress;

    public final FrameLayout realTabContent;

    /**
     * Binding for the included splash layout, built by FragmentSplashBinding.bind on that included
     * root.
     */
    public final FragmentSplashBinding splashFragment;

    public final FrameLayout tabcontent;

    /**
     * The same object as the root, kept under the layout's own name.
     */
    public final TabHost tabhost;

    public final TabWidget tabs;

    private ActivityMainBinding(TabHost rootView, LinearLayout contentLayout,
            ProgressBar loadingProgress, FrameLayout realTabContent,
            FragmentSplashBinding splashFragment, FrameLayout tabcontent,
            TabHost tabhost, TabWidget tabs) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.loadingProgress = loadingProgress;
        this.realTabContent = realTabContent;
        this.splashFragment = splashFragment;
        this.tabcontent = tabcontent;
        this.tabhost = tabhost;
        this.tabs = tabs;
    }

    public TabHost getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater does not apply the root's XML layout parameters.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates the layout detached, then adds the root by hand only when asked; passing
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that on a miss the break leaves it holding the ID to
            // report. Because the lookups run in this order, the first missing view is the one
            // named.
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.loading_progress;
            ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.real_tab_content;
            FrameLayout realTabContent = ViewBindings.findChildViewById(rootView, id);
            if (realTabContent == null) {
                break missingId;
            }

            id = R.id.splash_fragment;
            View splashFragment = ViewBindings.findChildViewById(rootView, id);
            if (splashFragment == null) {
                break missingId;
            }
            // This nested bind can throw on its own if the splash layout lacks a view it requires.
            FragmentSplashBinding binding_splashFragment = FragmentSplashBinding.bind(splashFragment);

            // Framework IDs, which TabHost looks for under these names when it is set up.
            id = android.R.id.tabcontent;
            FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
            if (tabcontent == null) {
                break missingId;
            }

            // The root must be a TabHost; any other root fails this cast with ClassCastException.
            TabHost tabhost = (TabHost) rootView;

            id = android.R.id.tabs;
            TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            return new ActivityMainBinding((TabHost) rootView, contentLayout, loadingProgress,
                    realTabContent, binding_splashFragment, tabcontent, tabhost, tabs);
        }
        // Reached only through a break; turns the numeric ID into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
