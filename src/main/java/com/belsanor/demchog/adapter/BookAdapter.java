package com.belsanor.demchog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.databinding.ListItemBookBinding;
import com.belsanor.demchog.listener.BaseListener;
import com.belsanor.demchog.listener.PlayerListener;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.ui.views.StateRecyclerView.RecyclerItemClickListener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Book list whose items are section headers (type 0, a title) or books (type 1) with name, author
 * and download control; a tap on a book row reports its item. The downloads of a book that has
 * any are deleted from a row swiped open, or, with swiping off, from the row's delete icon.
 */
public class BookAdapter extends RecyclerSwipeAdapter<BookAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;

    private final Context context;
    private final PlayerListener playerListener;
    private final BaseListener baseListener;
    private final OnItemClickListener onItemClickListener;
    private final List<Item> items = new ArrayList<>();
    private boolean hasSwipe = true;

    public BookAdapter(Context context, PlayerListener playerListener, BaseListener baseListener, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.playerListener = playerListener;
        this.baseListener = baseListener;
        this.onItemClickListener = onItemClickListener;
    }

    public void setHasSwipe(boolean hasSwipe) {
        this.hasSwipe = hasSwipe;
    }

    /**
     * Shows the books as book items.
     */
    public void set(List<Book> books) {
        List<Item> list = new ArrayList<>();
        if (books != null) {
            for (Book book : books) {
                list.add(new Item(1, book));
            }
        }
        set(list, false);
    }

    /**
     * Replaces the items, or appends them when append is true, and redraws the list.
     */
    public void set(List<Item> items, boolean append) {
        if (!append) {
            this.items.clear();
        }
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the row of the book with the same object id, which then shows the given instance.
     */
    public void notifyBookItemChanged(Book book) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.book != null && item.book.getObjectId() != null && item.book.getObjectId().equals(book.getObjectId())) {
                item.book = book;
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isContentInserted() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean header = viewType == TYPE_HEADER;
        View view = LayoutInflater.from(context).inflate(header ? R.layout.list_item_book_header : R.layout.list_item_book, parent, false);
        return new ViewHolder(view, header ? null : ListItemBookBinding.bind(view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        final ListItemBookBinding row = holder.binding;
        if (row == null) {
            ((TextView) holder.itemView).setText(item.title);
            return;
        }
        Book book = item.book;
        row.name.setText(book.getName());
        row.author.setText(book.getAuthor());
        row.download.setBook(book, false);
        row.download.setBaseListener(baseListener);
        row.download.setPlayerListener(playerListener);
        row.clickArea.setOnClickListener(view -> onItemClickListener.onItemClick(item));

        boolean hasDownloads = book.getDownloadCount() > 0;
        row.swipe.setSwipeEnabled(hasSwipe && hasDownloads);
        row.delete.setVisibility(!hasSwipe && hasDownloads ? View.VISIBLE : View.GONE);
        View.OnClickListener delete = view -> {
            closeAllItems();
            row.download.downloadDelete();
        };
        row.delete.setOnClickListener(delete);
        row.deleteDownloads.setOnClickListener(delete);
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * A queued download's spinning icon stops while its row is detached, so it restarts here.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.binding != null) {
            holder.binding.download.updateAnimation();
        }
    }

    /**
     * One list entry: a header with a title (type 0) or a book (type 1).
     */
    public static class Item {
        public final int type;
        public Book book;
        final String title;

        public Item(int type, Book book) {
            this.type = type;
            this.book = book;
            this.title = null;
        }

        public Item(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    /**
     * A header row is a TextView and has no binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ListItemBookBinding binding;

        ViewHolder(View itemView, ListItemBookBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
