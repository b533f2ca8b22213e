/*
 * Shows the elements of one collection in a horizontal row. The collection's view type picks the
 * cell layout for every position: VERTICAL gives a titled cell for a book or poster, and
 * HORIZONTAL gives a bare logo of a nested collection. set replaces the element list as a whole.
 * Each tap reports the owning collection and the tapped element to the listener supplied by
 * CollectionAdapter.
 */
package com.belsanor.demchog.ui.fragments.collections.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belsanor.demchog.R;
import com.belsanor.demchog.adapter.RecyclerViewAdapter;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionElementAdapter extends RecyclerViewAdapter<RecyclerView.ViewHolder> {
    private static final int VIEW_VERTICAL = 0;
    private static final int VIEW_HORIZONTAL = 1;

    /**
     * Never null: it is created empty and only cleared or refilled by set.
     */
    private List<CollectionElement> elements;
    private CollectionAdapter.CollectionListener collectionElementListener;
    /**
     * Owning collection; its view type decides the cell type, and it is passed back with each
     * click.
     */
    private Collection collection;


    CollectionElementAdapter(Collection collection, CollectionAdapter.CollectionListener collectionElementListener) {
        this.elements = new ArrayList<>();
        this.collection = collection;
        this.collectionElementListener = collectionElementListener;
    }

    @Override
    public int getItemCount() {
        return elements != null ? elements.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for positions outside the list, for a null collection or view type, and for
        // any type other than VERTICAL or HORIZONTAL; onCreateViewHolder maps -1 to the vertical
        // layout.
        int result = -1;
        if (position >= 0 && elements.size() > position && collection != null
                && collection.getViewType() != null) {
            switch (collection.getViewType()) {
                case VERTICAL:
                    result = VIEW_VERTICAL;
                    break;
                case HORIZONTAL:
                    result = VIEW_HORIZONTAL;
                    break;

            }
        }
        return result;
    }

    @Override
    public boolean isContentInserted() {
        // elements is assigned once in the constructor and never set to null, so this returns true
        // even when the list is empty.
        return elements != null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CollectionElement element = elements.get(position);

        if (element != null) {
            // The holder type comes from getItemViewType, which depends only on the collection, so
            // every valid row of one adapter takes the same branch.
            if (holder instanceof VerticalViewHolder) {
                VerticalViewHolder verticalViewHolder = (VerticalViewHolder) holder;
                Book book = element.getBook();
                Poster poster = element.getPoster();
                // A book shows its name and its logo, and a poster shows only its logo. With
                // neither, the title is hidden and an empty URL is passed to the loader.
                if (book != null) {
                    verticalViewHolder.elementTitle.setVisibility(View.VISIBLE);
                    verticalViewHolder.elementTitle.setText(book.getName());
                    GlideUtils.loadOffline(verticalViewHolder.logo.getContext(), verticalViewHolder.logo, null, book.getLogoURL());
                } else if (poster != null) {
                    verticalViewHolder.elementTitle.setVisibility(View.GONE);
                    GlideUtils.loadOffline(verticalViewHolder.logo.getContext(), verticalViewHolder.logo, null, poster.getLogoURL());
                } else {
                    verticalViewHolder.elementTitle.setVisibility(View.GONE);
                    GlideUtils.loadOffline(verticalViewHolder.logo.getContext(), verticalViewHolder.logo, null, "");
                }

                // The listener is set on every bind, so a recycled view reports the element it now
                // shows.
                verticalViewHolder.globalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collectionElementListener != null) {
                            collectionElementListener.onElementClick(collection, element);
                        }
                    }
                });
            } else if (holder instanceof HorizontalViewHolder) {
                HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;
                // Horizontal cells show the logo of the element's nested collection, or pass an
                // empty URL when there is none. The logo is made visible on every bind.
                Collection elementCollection = element.getCollection();
                horizontalViewHolder.logo.setVisibility(View.VISIBLE);
                if (elementCollection != null) {
                    GlideUtils.loadOffline(horizontalViewHolder.logo.getContext(), horizontalViewHolder.logo, null, elementCollection.getLogoURL());
                } else {
                    GlideUtils.loadOffline(horizontalViewHolder.logo.getContext(), horizontalViewHolder.logo, null, "");
                }
                horizontalViewHolder.logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collectionElementListener != null) {
                            collectionElementListener.onElementClick(collection, element);
                        }
                    }
                });
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView;
        RecyclerView.ViewHolder holder;
        // Unknown view types, including -1, fall back to the vertical layout.
        switch (viewType) {
            case VIEW_HORIZONTAL:
                rootView = inflater.inflate(R.layout.item_collection_horizontal, parent, false);
                holder = new HorizontalViewHolder(rootView);
                break;
            case VIEW_VERTICAL:
                rootView = inflater.inflate(R.layout.item_collection_vertical, parent, false);
                holder = new VerticalViewHolder(rootView);
                break;
            default:
                rootView = inflater.inflate(R.layout.item_collection_vertical, parent, false);
                holder = new VerticalViewHolder(rootView);
                break;
        }
        return holder;
    }

    /**
     * Replaces the whole list, and null or empty input leaves it empty. A full refresh always
     * follows.
     */
    public void set(List<CollectionElement> value) {
        elements.clear();
        if (value != null && !value.isEmpty()) {
            elements.addAll(value);
        }
        notifyDataSetChanged();
    }


    static class HorizontalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.logo)
        ImageView logo;

        HorizontalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class VerticalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.global_view)
        View globalView;
        @BindView(R.id.element_title)
        TextView elementTitle;
        @BindView(R.id.logo)
        ImageView logo;

        VerticalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
