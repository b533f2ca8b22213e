/*
 * Shows all posters in a paged indicator view and opens a poster's event URL in an outside app
 * when tapped. onCreate logs analytics and restarts loader 4, whose PosterLoader is built without
 * a collection id. onActivityCreated turns off the options menu, creates the adapter and may show
 * a one-time help overlay. onLoadFinished later pushes the poster list into that adapter, which it
 * uses without a null check, so the adapter has to exist before a result arrives. The title comes
 * from a fixed string resource.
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

import com.google.android.gms.analytics.HitBuilders;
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

public class PosterFragment extends StackFragment implements IndicatorViewPagerAdapter.OnIndicatorViewPagerItemClickListener, LoaderManager.LoaderCallbacks<List<Poster>> {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final int TITLE_RES_ID = R.string.main_tab_poster;
    public static final int LAYOUT_RES_ID = R.layout.fragment_poster;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final int MENU_RES_ID = R.menu.menu_fragment_poster;
    public static final String TAG = PosterFragment.class.getSimpleName();

    @BindView(R.id.indicatorViewPager)
    public IndicatorViewPager indicatorViewPager;

    @BindView(R.id.posterHelp)
    public View posterHelp;

    /**
     * Created in initView and replaced each time initView runs.
     */
    private IndicatorViewPagerAdapter indicatorViewPagerAdapter;

    /**
     * The overlay stays visible until tapped. The tap hides it and saves the flag that
     * onActivityCreated checks.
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

    @SuppressWarnings("RedundantSuppression")
    @Override
    public String getTitle() {
        return getString(R.string.main_tab_poster);
    }

    public void initView() {

        // init adapter
        indicatorViewPagerAdapter = new IndicatorViewPagerAdapter(getContext());
        indicatorViewPager.setAdapter(indicatorViewPagerAdapter);
        indicatorViewPagerAdapter.addOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the fragment out of the host's options menu callbacks, even though getMenuRes
        // returns a menu resource.
        setHasOptionsMenu(false);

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
        mTracker.setScreenName(PosterFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getActivity() != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle params = new Bundle();
            params.putString("content_type", "Экран");
            params.putString("item_id", PosterFragment.class.getName());
            params.putString("item_name", PosterFragment.class.getSimpleName());
            mFirebaseAnalytics.logEvent("select_content", params);
        }

        // The load starts before the views exist; its result arrives later through onLoadFinished.
        restartLoader();
    }

    @Override
    public Loader<List<Poster>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; this loader takes no collection id.
        return new PosterLoader(getContext());
    }

    @Override
    public void onIndicatorViewPagerItemClick(Poster poster) {

        // Show output in browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(poster.getEventURL()));

        if(getActivity() != null) {
            PackageManager manager = getActivity().getPackageManager();
            if(manager != null) {
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                // Starting an intent that no activity can handle throws ActivityNotFoundException,
                // so the tap does nothing when no handler is found.
                if (infos != null && infos.size() > 0) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Poster>> loader, List<Poster> data) {
        MessageUtils.Log.d(TAG, "onLoadFinished for loader "+ loader.hashCode()+", result = " + data);

        // The data is replaced and redrawn before the indicator is updated.
        indicatorViewPagerAdapter.set(data);
        indicatorViewPagerAdapter.notifyDataSetChanged();
        indicatorViewPager.setUiPageViewController();
    }

    @Override
    public void onLoaderReset(Loader<List<Poster>> loader) {
        // Nothing is released; the adapter keeps its last list.
        MessageUtils.Log.d(TAG, "onLoaderReset for loader "+ loader.hashCode());
    }

    @Override
    public void restartLoader() {
        Bundle bundle = new Bundle();
        // restartLoader drops any load running under id 4 and begins a new one.
        getLoaderManager().restartLoader(4, bundle, this);
    }
}
