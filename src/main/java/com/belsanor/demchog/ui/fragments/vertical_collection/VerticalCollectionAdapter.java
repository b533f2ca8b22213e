/*
 * Shows a collection's book elements as rows with title, formatted author, cover image and a
 * download control. set replaces the whole list. getItemPosition and notifyBookItemChanged work as
 * a pair: the first maps a book to its row by object id, and the second stores the updated book
 * there and redraws only that row. Row clicks go out through ClickListener with the bound element,
 * while each download view reports through the base and player listeners given to the constructor.
 */
package com.belsanor.demchog.ui.fragments.vertical_collection;

import android.text.TextUtils;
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
import com.belsanor.demchog.listener.BaseListener;
import com.belsanor.demchog.listener.PlayerListener;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.CollectionElement;
import com.belsanor.demchog.ui.views.DownloadView;
import com.belsanor.demchog.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalCollectionAdapter extends RecyclerViewAdapter<VerticalCollectionAdapter.ViewHolder> {
    /**
     * Created empty in the constructor and afterwards only cleared, refilled or edited in place,
     * so the same list instance lives as long as the adapter.
     */
    private List<CollectionElement> elements;

    private BaseListener baseListener;

    private PlayerListener playerListener;

    private ClickListener collectionListener;

    VerticalCollectionAdapter(BaseListener baseListener, PlayerListener playerListener, ClickListener collectionListener) {
        this.collectionListener = collectionListener;
        this.baseListener = baseListener;
        this.playerListener = playerListener;
        this.elements = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CollectionElement element = elements.get(position);
        // Only an element carrying a book is bound; other positions get no text, image or listener
        // here.
        if (element != null && element.getBook() != null) {
            Book book = element.getBook();
            holder.title.setText(book.getName());
            // The author name is passed as the single argument to the format string resource.
            holder.author.setText(String.format(holder.author.getContext().getString(R.string.fragment_vertical_collection), book.getAuthor()));
            GlideUtils.loadOffline(holder.logo.getContext(), holder.logo, null, book.getLogoURL());
            holder.download.setBook(book, false);
            // The download view receives the same listeners the adapter was built with, so its
            // events reach that owner.
            holder.download.setBaseListener(baseListener);
            holder.download.setPlayerListener(playerListener);
            // The listener captures this position's element, and rebinding a recycled holder
            // replaces it; a null collectionListener makes clicks do nothing.
            holder.globalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collectionListener != null) {
                        collectionListener.onItemClick(element);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return elements != null ? elements.size() : 0;
    }

    @Override
    public boolean isContentInserted() {
        return elements != null;
    }

    @Override
    public VerticalCollectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_vertical_collection, parent, false);
        return new VerticalCollectionAdapter.ViewHolder(view);
    }

    public void set(List<CollectionElement> collectionElementList) {
        // The adapter keeps its own list: the caller's elements are copied in, and a null or empty
        // argument leaves it empty. A full refresh follows in every case.
        elements.clear();
        if (collectionElementList != null && !collectionElementList.isEmpty()) {
            elements.addAll(collectionElementList);
        }
        super.notifyDataSetChanged();
    }

    void notifyBookItemChanged(int position, Book book) {
        // Out-of-range positions are ignored; with three elements, a book that is not found gets
        // position 3 from getItemPosition and nothing changes.
        if (position >= 0 && position < elements.size()) {
            // The element gets the new book before the row redraws, since onBindViewHolder reads
            // the book from the element.
            elements.get(position).setBook(book);
            notifyItemChanged(position);
        }
    }

    // Returns the list size when the book is not found, which notifyBookItemChanged ignores
    int getItemPosition(Book book) {
        // A null book, an empty object id or an empty list gives the list size without searching.
        int position = 0;
        if (book != null && !TextUtils.isEmpty(book.getObjectId()) && elements != null && !elements.isEmpty()) {
            for (CollectionElement element : elements){
                Book elementBook = element != null ? element.getBook() : null;
                // Elements without a book or with an empty object id never match. With duplicate
                // ids, the first match wins.
                if (elementBook != null && !TextUtils.isEmpty(elementBook.getObjectId()) && book.getObjectId().equals(elementBook.getObjectId())) {
                    return position;
                }
                position++;
            }
        }
        return elements.size();
    }

    public interface ClickListener {
        void onItemClick(CollectionElement element);
    }

    /**
     * Its fields are filled by ButterKnife.bind from the inflated row, matched by the ids in the
     * annotations.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.global_view)
        View globalView;
        @BindView(R.id.element_title)
        TextView title;
        @BindView(R.id.element_author)
        TextView author;
        @BindView(R.id.logo)
        ImageView logo;
        @BindView(R.id.download)
        DownloadView download;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
