/*
 * Lists books for a search screen and narrows them by text. set stores two copies of the given
 * list: booksOrigin as the full set and books as the rows shown. filter rebuilds books from
 * booksOrigin each time, so every query starts again from the full set rather than from the last
 * result. A tap passes that row's book to the SearchClickListener.
 */
package com.belsanor.demchog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belsanor.demchog.R;
import com.belsanor.demchog.model.bd.Book;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerViewAdapter<SearchAdapter.ViewHolder> {
    private List<Book> books;
    private List<Book> booksOrigin;
    private SearchClickListener searchClickListener;

    public interface SearchClickListener {
        void onClick(Book book);
    }

    public SearchAdapter(SearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
        books = new ArrayList<>();
        booksOrigin = new ArrayList<>();
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
    }

    @Override
    public int getItemCount() {
        if(books != null) {
            return books.size();
        } else return 0;
    }

    @Override
    public boolean isContentInserted() {
        return books != null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(books.get(position).getName());
        holder.isNew.setVisibility(View.GONE);
        // The lambda captures the position at bind time and looks the book up when tapped.
        holder.clickArea.setOnClickListener((view) -> {
            searchClickListener.onClick(books.get(position));
        });
    }

    public void set(List<Book> books) {
        // Two separate copies, so clearing books in filter never empties booksOrigin or the
        // caller's list.
        this.books = new ArrayList<>(books);
        this.booksOrigin = new ArrayList<>(books);
    }

    /**
     * Book names and authors are lowercased but text is used as given, so "war" matches the name
     * "War and Peace". An empty string matches every book.
     */
    public void filter(String text) {
        books.clear();
        for (Book book : booksOrigin)
            if (book.getName().toLowerCase().contains(text) || book.getAuthor().toLowerCase().contains(text))
                books.add(book);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.isNew)
        ImageView isNew;
        @BindView(R.id.clickArea)
        View clickArea;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
