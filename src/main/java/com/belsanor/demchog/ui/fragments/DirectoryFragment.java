/*
 * Shows the top-level list of sections loaded by SectionLoader, and opens a CategoryFragment for
 * the tapped section on the stack activity's main tab. It hides its toolbar and offers no options
 * menu. The list is set up in onActivityCreated, and each finished load refreshes the adapter and
 * installs a touch listener bound to that load's list.
 */
package com.belsanor.demchog.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belsanor.demchog.DemchogApplication;
import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.BookAdapter;
import com.belsanor.demchog.adapter.SectionAdapter;
import com.belsanor.demchog.loader.SectionLoader;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.ui.views.StateRecyclerView;

import java.util.List;

public class DirectoryFragment extends StackFragment implements LoaderManager.LoaderCallbacks<List<Section>>
{

    public static final String TAG = DirectoryFragment.class.getSimpleName();

    private final static int LAYOUT_RES_ID = R.layout.fragment_directory;
    private final static int MENU_RES_ID = R.menu.menu_fragment_directory;
    private final static int TITLE_RES_ID = R.string.main_tab_directory;

    @BindView(R.id.stateRecyclerView)
    public StateRecyclerView stateRecyclerView;

    private SectionAdapter sectionAdapter;

    /**
     * Null before the first load; after that it is the one listener attached to the list.
     */
    private StateRecyclerView.RecyclerItemClickListener itemClickListener;


    private void initView() {
        stateRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        stateRecyclerView.setLayoutManager(mLayoutManager);

        /* Create an adapter and supply the data to be displayed. */
        sectionAdapter = new SectionAdapter();
        /* Connect the adapter with the RecyclerView. */
        stateRecyclerView.setAdapter(sectionAdapter);

        stateRecyclerView.addItemDecoration(new StateRecyclerView.DividerItemDecoration(getActivity(), R.drawable.list_item_divider));
    }

    @Override
    public int getLayoutResourceId() {
        return LAYOUT_RES_ID;
    }

    @Override
    public int getMenuRes() {
        return MENU_RES_ID;
    }

    @Override
    public String getTitle()
    {
        // The title comes from a string resource, so it follows the app's localized strings.
        return getString(TITLE_RES_ID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This screen adds no menu items, and its toolbar, when the layout has one, is hidden
        // after the list is set up.
        setHasOptionsMenu(false);

        initView();
        if (toolbar != null)
            toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Tracker mTracker = DemchogApplication.getTracker();
        mTracker.setScreenName(DirectoryFragment.class.getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Экран");
            bundle.putString("item_id", DirectoryFragment.class.getName());
            bundle.putString("item_name", DirectoryFragment.class.getSimpleName());
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public Loader<List<Section>> onCreateLoader(int id, Bundle args)
    {
        // The args Bundle is handed to SectionLoader unchanged; restartLoader passes an empty one.
        return new SectionLoader(this.getContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<Section>> loader, final List<Section> sections)
    {
        Log.e("TAG", "onLoadFinished for loader in Directory Fragment result = " + sections);
        sectionAdapter.set(sections);
        // The listener of an earlier load is replaced, so one tap pushes one fragment.
        stateRecyclerView.removeOnItemTouchListener(itemClickListener);
        // The listener captures this load's sections list, so a tap indexes the list that was
        // current when it was installed. Example: with three sections, tapping row 1 pushes a
        // CategoryFragment for the second section's object id and name, while row 3 or higher, a
        // negative row or a null entry does nothing.
        itemClickListener = new StateRecyclerView.RecyclerItemClickListener(getActivity(), new StateRecyclerView.RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if (sections != null && position >= 0 && position < sections.size())
                {
                    if (sections.get(position) != null)
                        stackActivity.pushFragments(getString(R.string.main_bottom_tab_main), CategoryFragment.newInstance(sections.get(position).getObjectId(), sections.get(position).getName()), true, true);
                }
            }

            @Override
            public void onItemClick(BookAdapter.Item item)
            {

            }
        });
        stateRecyclerView.addOnItemTouchListener(itemClickListener);
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<Section>> loader)
    {

    }

    @Override
    public void restartLoader()
    {
        Bundle bundle = new Bundle();
        // getLoaderManager() needs the fragment attached to an activity, so a call while detached
        // is ignored; id 1 makes each restart replace the previous SectionLoader.
        if (isAdded())
            getLoaderManager().restartLoader(1, bundle, DirectoryFragment.this);
    }
}
