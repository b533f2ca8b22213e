/*
 * Feeds a vertical list in which each row is one collection. A POPULAR collection is shown as a
 * looping ViewPager of banners, and any other collection as a horizontal RecyclerView with an
 * "all" label. The set methods take in collections, cache one CollectionElementAdapter per
 * collection, or rebuild the single shared PopularPagerAdapter with wrap-around padding, and then
 * notify the list. nextPopular requests a payload rebind of row 0, which the payload overload of
 * onBindViewHolder turns into a one-page advance of the popular pager. Taps on elements or on the
 * "all" label reach the CollectionListener given to the constructor.
 */
package com.belsanor.demchog.ui.fragments.collections.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.RecyclerViewAdapter;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.ui.views.VerticalDividerItemDecoration;
import com.belsanor.demchog.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionAdapter extends RecyclerViewAdapter<CollectionAdapter.ViewHolder> {
    /**
     * Receives taps: onElementClick for a single element in any row or banner, and onAllClick for
     * the "all" label of a non-popular row.
     */
    public interface CollectionListener {
        void onElementClick(Collection collection, CollectionElement element);

        void onAllClick(Collection collection);
    }

    /**
     * Filled in onViewRecycled with each recycled row's pager page, keyed by that row's adapter
     * position.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> viewPageStates = new HashMap<>();
    private List<Collection> collections;
    /**
     * Holds one element adapter per collection, created in set or on first bind, and reused on
     * later binds so a row keeps its filled element list.
     */
    private Map<Collection, CollectionElementAdapter> elementAdapters;
    private CollectionListener collectionListener;
    /**
     * Only one popular pager adapter exists at a time; each POPULAR collection passed to set
     * replaces it, and every popular row binds this same instance.
     */
    private PopularPagerAdapter popularPagerAdapter;

    private static final int TOP_PADDING_DP = 16;
    /**
     * Width in pixels supplied by the caller; the popular pager height is derived from it.
     */
    private int width;
    /**
     * Index of the page last selected in any popular pager. It starts at 1, the first real page
     * after the leading padding copy.
     */
    private int mCurrentPosition = 1;
    /**
     * Page count of the padded popular list, which is the real elements plus two. It stays 0 until
     * a POPULAR collection arrives.
     */
    private int maxPopular;
    private Context mContext;


    public CollectionAdapter(Activity context, int width, CollectionListener collectionListener) {
        this.mContext = context;
        this.width = width;
        this.collections = new ArrayList<>();
        this.elementAdapters = new HashMap<>();
        this.collectionListener = collectionListener;
    }

    /**
     * Empties the rows but keeps the cached element adapters and the popular pager adapter.
     */
    public void clear() {
        collections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return collections != null ? collections.size() : 0;
    }

    @Override
    public boolean isContentInserted() {
        // True once at least one collection has been added.
        return !collections.isEmpty();
    }

    /**
     * Advances the popular banner by one page. It posts to the UI thread and notifies row 0 with a
     * non-empty payload, so the payload overload of onBindViewHolder runs instead of a full bind.
     * Nothing happens if the context is not an Activity.
     */
    public void nextPopular() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyItemChanged(0, 0);
                    } catch (IllegalStateException e) {
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Collection collection = collections.get(position);

        if (collection != null) {
            holder.collectionTitle.setText(collection.getName());

            // POPULAR branch: hides the element list and the "all" label, and shows the pager.
            if (collection.getViewType() != null && collection.getViewType().equals(Collection.ViewType.POPULAR)) {
                holder.collectionItems.setVisibility(View.GONE);
                holder.txtAll.setVisibility(View.GONE);
                holder.popularPager.setVisibility(View.VISIBLE);

                // Listeners are cleared first because the holder may be a recycled one; otherwise
                // each bind would stack another listener on the same pager.
                holder.popularPager.clearOnPageChangeListeners();
                holder.popularPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Wrap-around: once scrolling stops on a padding copy, the pager jumps
                        // without animation to the real page that copy mirrors. With 3 elements
                        // the padded list is [c,a,b,c,a] and maxPopular is 5, so idle at 0 jumps
                        // to 3 and idle at 4 jumps to 1.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            int pages = maxPopular;
                            if (mCurrentPosition == 0) {
                                holder.popularPager.setCurrentItem(pages - 2, false);
                            } else if (mCurrentPosition == pages - 1) {
                                holder.popularPager.setCurrentItem(1, false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mCurrentPosition = position;
                    }
                });

                // The pager is two fifths as tall as the width, for example 432 px for a width of
                // 1080.
                holder.popularPager.getLayoutParams().height = width * 2 / 5;
                holder.popularPager.setAdapter(popularPagerAdapter);
                // Starts at page 1, the first real element, because page 0 is the copy of the last
                // element.
                holder.popularPager.setCurrentItem(1, true);
            } else {
                holder.popularPager.setVisibility(View.GONE);
                holder.collectionItems.setVisibility(View.VISIBLE);
                // Non-popular branch: a horizontal list that gets a new layout manager on every
                // bind.
                holder.collectionItems.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(holder.collectionItems.getContext(), LinearLayoutManager.HORIZONTAL, false);
                holder.collectionItems.setLayoutManager(layoutManager);
                // Reuses the cached adapter for this collection and creates one only if none was
                // cached; the put keeps the cache filled in both cases.
                CollectionElementAdapter adapter = elementAdapters.get(collection);
                if (adapter == null) {
                    adapter = new CollectionElementAdapter(collection, collectionListener);
                }
                elementAdapters.put(collection, adapter);

                if (collection.getViewType() != null) {
                    switch (collection.getViewType()) {
                        case VERTICAL:
                        case HORIZONTAL:
                            final VerticalDividerItemDecoration dividerItemDecoration =
                                    new VerticalDividerItemDecoration(ViewUtil.dpToPx(TOP_PADDING_DP), false);

                            // The divider is added only once per RecyclerView. A recycled holder
                            // already carries one from an earlier bind, and adding it again would
                            // stack a second decoration.
                            if (holder.collectionItems.getItemDecorationCount() == 0) {
                                holder.collectionItems.addItemDecoration(dividerItemDecoration);
                            }
                            break;
                    }
                }

                holder.collectionItems.setAdapter(adapter);
                holder.txtAll.setVisibility(View.VISIBLE);
                // The listener captures this bind's collection, so it is replaced on every bind.
                holder.txtAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collectionListener != null) {
                            collectionListener.onAllClick(collection);
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload, as sent by nextPopular, only moves a popular row's pager forward
        // one page with animation, and other rows ignore it. An empty payload list falls through
        // to the full bind.
        if (!payloads.isEmpty()) {
            final Collection collection = collections.get(position);

            if (collection != null && collection.getViewType() != null && collection.getViewType().equals(Collection.ViewType.POPULAR)) {
                int positionPager = holder.popularPager.getCurrentItem();
                holder.popularPager.setCurrentItem(positionPager + 1, true);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Records the recycled row's pager page under its adapter position, which is NO_POSITION
        // (-1) if the row has already been removed.
        int position = holder.getAdapterPosition();
        viewPageStates.put(position, holder.popularPager.getCurrentItem());
        super.onViewRecycled(holder);
    }

    /**
     * Appends every given collection, and null or empty input changes nothing. Non-popular
     * collections get their cached element adapter filled, while popular ones rebuild the shared
     * pager adapter.
     */
    public void set(List<Collection> value) {
        if (value != null && !value.isEmpty()) {
            for (Collection collection : value) {
                collections.add(collection);
                if (!Collection.ViewType.POPULAR.equals(collection.getViewType())) {
                    if (elementAdapters.get(collection) == null) {
                        elementAdapters.put(collection, new CollectionElementAdapter(collection, collectionListener));
                    }
                    elementAdapters.get(collection).set(collection.getElements());
                } else {
                    // Pads the banner list so it can loop: the last element comes first, then all
                    // elements, then the first element again, so [a,b,c] becomes [c,a,b,c,a]. An
                    // empty list stays empty.
                    List<CollectionElement> elementList = new ArrayList<>();
                    List<CollectionElement> popularElements = collection.getElements();
                    if (!popularElements.isEmpty()) {
                        elementList.add(popularElements.get(popularElements.size() - 1));
                        elementList.addAll(popularElements);
                        elementList.add(popularElements.get(0));
                    }
                    popularPagerAdapter = new PopularPagerAdapter(mContext, collectionListener, collection, elementList);
                    if (collection.getElements() != null) {
                        maxPopular = elementList.size();
                    }
                    popularPagerAdapter.notifyDataSetChanged();
                }
            }
            // A single full refresh runs after all collections have been added.
            notifyDataSetChanged();
        }
    }

    /**
     * Number of collections per page in the paged set.
     */
    private static final int ITEMS_PER_LOAD = 4;

    /**
     * Paged variant: overwrites rows already present from the page start onward and appends the
     * rest. pageOffset is 4 times pageNumber, and after page 0 the start moves one row further.
     * For page 2 the offset is 8 and the start is 9; with 12 rows, three incoming collections
     * replace rows 9 to 11 and a fourth is appended, while with 9 or fewer rows all of them are
     * appended.
     */
    public void set(List<Collection> value, int pageNumber) {
        if (value != null && !value.isEmpty()) {
            int pageOffset = ITEMS_PER_LOAD * pageNumber;
            int startPosition = pageOffset;
            if (pageNumber > 0) {
                startPosition += 1;
            }
            int currentItemCount = collections.size();
            int i = startPosition;

            for (Collection collection : value) {

                // The test uses the row count from before the loop, so rows appended in this call
                // never become overwrite targets within the same call.
                if (currentItemCount > pageOffset + 1 && i >= 0 && i < currentItemCount) {
                    collections.set(i, collection);
                    i++;
                } else {
                    collections.add(collection);
                }

                if (!Collection.ViewType.POPULAR.equals(collection.getViewType())) {
                    if (elementAdapters.get(collection) == null) {
                        elementAdapters.put(collection, new CollectionElementAdapter(collection, collectionListener));
                    }
                    elementAdapters.get(collection).set(collection.getElements());
                } else {
                    List<CollectionElement> elementList = new ArrayList<>();
                    List<CollectionElement> popularElements = collection.getElements();
                    if (!popularElements.isEmpty()) {
                        elementList.add(popularElements.get(popularElements.size() - 1));
                        elementList.addAll(popularElements);
                        elementList.add(popularElements.get(0));
                    }
                    popularPagerAdapter = new PopularPagerAdapter(mContext, collectionListener, collection, elementList);
                    if (collection.getElements() != null) {
                        maxPopular = elementList.size();
                    }
                    popularPagerAdapter.notifyDataSetChanged();
                }
            }

            // A pure append is announced as an insert of the given rows after the old ones; any
            // overwrite takes a full refresh.
            if (currentItemCount <= pageOffset + 1) {
                notifyItemRangeInserted(currentItemCount, value.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Holder for one collection row. It contains both the element list and the popular pager, and
     * each bind shows only one of them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.global_view_item)
        RelativeLayout globalViewItem;
        @BindView(R.id.title_collection)
        TextView collectionTitle;
        @BindView(R.id.txt_all)
        TextView txtAll;
        @BindView(R.id.collection_list)
        RecyclerView collectionItems;
        @BindView(R.id.popular_block)
        ViewPager popularPager;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
