/*
 * Shows the posters of one collection in a paged indicator view and opens a poster's event URL in
 * an outside app when it is tapped. newInstance puts the collection id and name in the arguments;
 * onCreate reads them back, logs analytics and restarts loader 4, whose PosterLoader is built with
 * that id. onActivityCreated sets up the toolbar with a back icon, creates the adapter and may
 * show a one-time help overlay. onLoadFinished then pushes the poster list into that adapter,
 * which it uses without a null check, so the adapter has to exist before a result arrives.
 */
package com.belsanor.demchog.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.IndicatorViewPagerAdapter;
import com.belsanor.demchog.loader.PosterLoader;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.preference.PosterPreference;
import com.belsanor.demchog.ui.views.IndicatorViewPager;
import com.belsanor.demchog.utils.MessageUtils;

import java.util.List;

public class PosterCollectionFragment extends StackFragment implements IndicatorViewPagerAdapter.OnIndicatorViewPagerItemClickListener, LoaderManager.LoaderCallbacks<List<Poster>> {

    /**
     * The keys written by newInstance and read by onCreate; both sides must use the same keys.
     */
    private static final String BUNDLE_KEY_COLLECTION_OBJECT_ID = "bundle_key_collection_object_id";
    private static final String BUNDLE_KEY_COLLECTION_NAME = "bundle_key_collection_name";

    public static final int LAYOUT_RES_ID = R.layout.fragment_poster_collection;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final int MENU_RES_ID = R.menu.menu_fragment_poster;
    public static final String TAG = PosterCollectionFragment.class.getSimpleName();

    /**
     * Serves as the screen title; stays null when the fragment has no arguments.
     */
    private String collectionName;

    @BindView(R.id.indicatorViewPager)
    public IndicatorViewPager indicatorViewPager;

    @BindView(R.id.posterHelp)
    public View posterHelp;

    private IndicatorViewPagerAdapter indicatorViewPagerAdapter;

    /**
     * Passed to PosterLoader to select the collection; null when there are no arguments.
     */
    private String parentCollectionId;

    /**
     * Android keeps fragment arguments when it re-creates a fragment, so values stored here
     * outlive a plain constructor field.
     */
    public static PosterCollectionFragment newInstance(String parentCollectionId, String collectionName) {

        // put parameters into bundle
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_COLLECTION_OBJECT_ID, parentCollectionId);
        args.putString(BUNDLE_KEY_COLLECTION_NAME, collectionName);

        // set this bundle as the argument to your fragment
        PosterCollectionFragment fragment = new PosterCollectionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The overlay stays visible until tapped. The tap hides it and saves the flag, so later
     * onActivityCreated calls skip it.
     */
    private void showPosterHelp() {
        posterHelp.setVisibility(View.VISIBLE);
        posterHelp.setOnClickListener(view -> {
            posterHelp.setVisibility(View.GONE);
            PosterPreference.putHelpActivated(true);
        });
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    @Override
    public String getTitle() {
        return collectionName;
    }

    /**
     * Builds a new adapter on each call and registers this fragment for its item clicks.
     */
    public void initView() {

        // init adapter
        indicatorViewPagerAdapter = new IndicatorViewPagerAdapter(getContext());
        indicatorViewPager.setAdapter(indicatorViewPagerAdapter);

        indicatorViewPagerAdapter.addOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);

        // Each step is skipped when the host activity or toolbar is absent. The bar's own title is
        // hidden and the up button shown.
        if(toolbarActivity != null) {
            toolbarActivity.setSupportActionBar(toolbar);
            if (toolbarActivity.getSupportActionBar() != null) {
                toolbarActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        if(toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.button_back);
        }

        initView();

        // The help overlay is shown until the user has dismissed it once.
        if (!PosterPreference.isHelpActivated()) {
            showPosterHelp();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker mTracker = DemchogApplication.getTracker();
        mTracker.setScreenName(PosterCollectionFragment.class.getSimpleName());
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        if(getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle params = new Bundle();
            params.putString("content_type", "Экран");
            params.putString("item_id", PosterCollectionFragment.class.getName());
            params.putString("item_name", PosterCollectionFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        // Without arguments both fields stay null, and the loader runs with a null collection id.
        if (getArguments() != null) {

            parentCollectionId = getArguments().getString(BUNDLE_KEY_COLLECTION_OBJECT_ID);
            collectionName = getArguments().getString(BUNDLE_KEY_COLLECTION_NAME);
        }

        // The load starts here, before the views exist; its result is delivered later through
        // onLoadFinished.
        restartLoader();
    }

    @Override
    public Loader<List<Poster>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; the result depends only on parentCollectionId.
        return new PosterLoader(getContext(), parentCollectionId);
    }

    @Override
    public void onIndicatorViewPagerItemClick(Poster poster) {

        // Show output in browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(poster.getEventURL()));

        if(getActivity() != null) {
            PackageManager manager = getActivity().getPackageManager();
            if(manager != null) {
                // Starting an intent that no activity can handle throws ActivityNotFoundException,
                // so the tap does nothing when the query finds no handler.
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                if (infos != null && infos.size() > 0) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Poster>> loader, List<Poster> data) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader "+ loader.hashCode()+", result = " + data);
        // The adapter's data is replaced and redrawn before the pager's indicator is updated, so
        // the indicator runs after the new list is in place.
        indicatorViewPagerAdapter.set(data);
        indicatorViewPagerAdapter.notifyDataSetChanged();
        indicatorViewPager.setUiPageViewController();
    }

    @Override
    public void onLoaderReset(Loader<List<Poster>> loader) {
        // Nothing is released here; the adapter keeps its last list.
        MessageUtils.Log.d(TAG, "onLoaderReset for loader "+ loader.hashCode());
    }

    @Override
    public void restartLoader() {
        Bundle bundle = new Bundle();
        // restartLoader drops any load already running under id 4 and begins a new one, so each
        // call queries again.
        getLoaderManager().restartLoader(4, bundle, this);
    }
}
