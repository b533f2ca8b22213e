/*
 * Shows paged lists of collections in a RecyclerView: CollectionLoader fetches the page held in
 * the page field, and onLoadFinished hands each result to the adapter. An endless-scroll listener
 * or a CollectionUpdatedEvent restarts the loader. Clicks on a collection's "all" action or on one
 * of its elements push a fragment onto the current stack tab, chosen by collection type, or open a
 * poster's link. While the list has rows and the fragment is resumed, a timer calls the adapter's
 * nextPopular every few seconds; onPause cancels it.
 */
package com.belsanor.demchog.ui.fragments.collections;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.event.CollectionUpdatedEvent;
import com.belsanor.demchog.loader.CollectionLoader;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.ui.activity.MainActivity;
import com.belsanor.demchog.ui.activity.StackActivity;
import com.belsanor.demchog.ui.fragments.BookDetailsFragment;
import com.belsanor.demchog.ui.fragments.PosterCollectionFragment;
import com.belsanor.demchog.ui.fragments.StackFragment;
import com.belsanor.demchog.ui.fragments.collections.adapter.CollectionAdapter;
import com.belsanor.demchog.ui.fragments.horizontal_collection.HorizontalCollectionFragment;
import com.belsanor.demchog.ui.fragments.main.MainFragment;
import com.belsanor.demchog.ui.fragments.vertical_collection.VerticalCollectionFragment;
import com.belsanor.demchog.ui.views.EndlessScrollListener;
import com.belsanor.demchog.ui.views.StateRecyclerView;
import com.belsanor.demchog.ui.views.VerticalDividerItemDecoration;
import com.belsanor.demchog.utils.IntentHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionsFragment extends StackFragment implements
		LoaderManager.LoaderCallbacks<List<Collection>> {

	public static final int     TITLE_RES_ID     = R.string.main_tab_collections;
	public static final int     MENU_RES_ID      = R.menu
			.menu_fragment_book_directory;

	public static final int PAGE_COUNT = 4;

	public static final int ITEM_POSTERS_PAGER = 3;

	/**
	 * Three seconds, 3000 ms, used as both the first delay and the repeat period of the popular
	 * timer.
	 */
	private static final long NEXT_POPULAR_DELAY = TimeUnit.SECONDS.toMillis(3);


	private static final int LAYOUT_RES_ID     = R.layout.fragment_collections;

	@BindView(R.id.loading_progress)  public ProgressBar          loadingProgress;
	@BindView(R.id.collections)  StateRecyclerView collectionsRecyclerView;
	private EndlessScrollListener myEndlessScrollListener;


	private CollectionAdapter collectionAdapter;
	/**
	 * Page index read by onCreateLoader; it must be set before restartLoader, because the loader
	 * takes it from this field rather than from the loader arguments.
	 */
	private int page = 0;

	/**
	 * At most one timer lives here, since startPopularTimer cancels the old one before creating a
	 * new one.
	 */
	private Timer mPopularTimer;


	private ViewPager viewPager;

	/**
	 * Builds the adapter once, passing the display width. It then wires the adapter, a vertical
	 * list layout, one divider and the endless-scroll listener into the RecyclerView, and returns
	 * early when no activity is attached.
	 */
	private void initView() {
		//gets screen width for the adapter
		if (getActivity() == null) return;
		final WindowManager wm = getActivity().getWindowManager();
		final Display display = wm.getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		final int width = size.x;

		if (collectionAdapter == null) {
			collectionAdapter = new CollectionAdapter(getActivity(), width,
					new CollectionAdapter.CollectionListener() {


						@Override
						public void onAllClick(Collection collection) {
							if (collection == null || collection.getType() == null)
								return;
							switch (collection.getType()) {
								case COLLECTIONS: stackActivity.pushFragments(
										getString(getStackTab()), HorizontalCollectionFragment
												.newInstance(collection.getObjectId(),
														collection.getName()),
										true, true);
									break;
								case BOOKS: stackActivity.pushFragments(getString(getStackTab())
										, VerticalCollectionFragment.newInstance(
												collection.getObjectId(), collection.getName()),
										true, true);
									break;
								case POSTERS: stackActivity.pushFragments(getString(getStackTab())
										, PosterCollectionFragment.newInstance(
												collection.getObjectId(), collection.getName()),
										true, true);
									break;
							}
						}

						@Override
						public void onElementClick(Collection collection,
						                           CollectionElement element) {
							if (element == null || collection == null || collection.getType() ==
									null) return;
							// For a nested collection element, the element's own collection type
							// decides the screen: BOOKS opens a vertical list, POSTERS a poster
							// list, and any other type does nothing. Book elements open book
							// details. Poster elements open their event URL only when the host is
							// a StackActivity and a poster is present.
							switch (collection.getType()) {
								case COLLECTIONS: {
									Collection c = element.getCollection();
									if (c.getType() == null) return;
									switch (c.getType()) {
										case BOOKS: {
											stackActivity.pushFragments(getString(getStackTab()),
													VerticalCollectionFragment.newInstance(
															c.getObjectId(), c.getName()),
													true, true);
											break;
										}
										case POSTERS:
											stackActivity.pushFragments(
													getString(getStackTab()),
													PosterCollectionFragment.newInstance(
															c.getObjectId(), c.getName()), true, true);
											break;
									}
									break;
								}
								case BOOKS:
									stackActivity.pushFragments(getString(getStackTab()),
											BookDetailsFragment.newInstance(element.getBook(),
													getStackTab()),
											true, true);
									break;
								case POSTERS: {
									FragmentActivity activity = getActivity();
									if (activity instanceof StackActivity) {
										if (element.getPoster() != null) {
											IntentHelper.goToURL(activity, element.getPoster()
													.getEventURL());
										}
									}
									break;
								}
							}
						}

					});
		}

		collectionsRecyclerView.setAdapter(collectionAdapter);
		collectionsRecyclerView.setHasFixedSize(true);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager
				(getActivity());

		collectionsRecyclerView.setLayoutManager(linearLayoutManager);
		// Adds the divider only when none is present, so repeated initView calls do not stack
		// decorations.
		if (collectionsRecyclerView.getItemDecorationCount() == 0 && getActivity() != null) {
			collectionsRecyclerView.addItemDecoration(new VerticalDividerItemDecoration(
					ContextCompat.getDrawable(getActivity(),
							R.drawable.list_item_divider), true,
					true));
		}

		if (myEndlessScrollListener == null) {
			myEndlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
				@Override public void onLoadMore(final int page, final int totalItemsCount,
				                                 RecyclerView view) {
					// Stores the listener's page number so that the restarted loader fetches that
					// page.
					CollectionsFragment.this.page = page;
					restartLoader();
				}
			};
		}
		collectionsRecyclerView.addOnScrollListener(myEndlessScrollListener);

	}


	public static CollectionsFragment newInstance() {
		return new CollectionsFragment();
	}


	@Override
	protected int getLayoutResourceId() {
		return LAYOUT_RES_ID;
	}

	protected int getStackTab() {
		return R.string.main_bottom_tab_main;
	}

	@Override
	public int getMenuRes() {
		return MENU_RES_ID;
	}

	@Override
	public String getTitle() {
		return getString(TITLE_RES_ID);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh create starts again from the first page and drops any rows the kept adapter
		// still holds.
		page = 0;
		if (collectionAdapter != null) {
			collectionAdapter.clear();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// The view pager is taken only from a MainFragment parent; otherwise it stays null.
		if (getParentFragment() instanceof MainFragment) {
			viewPager = ((MainFragment) getParentFragment()).getViewPager();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		if (mPopularTimer != null) mPopularTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The timer is restarted only when rows exist, so an empty list is not cycled.
		if (collectionAdapter != null && collectionAdapter.getItemCount() != 0) {
			startPopularTimer(NEXT_POPULAR_DELAY);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCollectionUpdated(CollectionUpdatedEvent event) {
		if (event == null) return;
		restartLoader();
	}

	public Loader<List<Collection>> onCreateLoader(int id, Bundle args) {
		return new CollectionLoader(getContext(), page);
	}

	@Override
	public void onLoadFinished(Loader<List<Collection>> loader, List<Collection> result) {
		Log.e("TAG", "onLoadFinished for loader in Directory Fragment result = " + page + " " +
				result.size() + " " + result);

		// A first-page result also asks a MainActivity host to start its own loader.
		if (page == 0 && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).startLoader();
		}

		if (collectionAdapter != null) {
			// On page 0, a result with one row or none keeps the progress bar up and the list
			// hidden. On later pages an empty result rolls page back by one, for example 3 to 2,
			// and leaves the adapter unchanged. Any non-empty result is stored under its page,
			// restarts the popular timer and shows the list.
			if (result.size() > 1 || page != 0) {
				if (result.isEmpty()) {
					page = page - 1;
				} else {
					collectionAdapter.set(result, page);
					startPopularTimer(NEXT_POPULAR_DELAY);
					loadingProgress.setVisibility(View.GONE);
					collectionsRecyclerView.setVisibility(View.VISIBLE);
				}
			} else {
				loadingProgress.setVisibility(View.VISIBLE);
				collectionsRecyclerView.setVisibility(View.GONE);
			}
		}

	}

	@Override public void onLoaderReset(Loader<List<Collection>> loader) {

	}


	public void restartLoader() {
		Bundle bundle = new Bundle();
		// Uses loader id 7 with an empty bundle; restarting discards the previous load and calls
		// onCreateLoader again with the current page.
		getLoaderManager().restartLoader(7, bundle, this);
	}

	private void startPopularTimer(long delay) {
		if (mPopularTimer != null) {
			mPopularTimer.cancel();
		}

		mPopularTimer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				if (collectionAdapter != null) {
					collectionAdapter.nextPopular();
				}

			}
		};
		// The task runs on the Timer's own thread, first after delay and then every delay
		// milliseconds, for example every 3000 ms.
		mPopularTimer.schedule(doAsynchronousTask, delay, delay);
	}


}
