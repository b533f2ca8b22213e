package com.belsanor.demchog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.databinding.ListItemCategoryBinding;
import com.belsanor.demchog.model.bd.Category;

import java.util.List;

/**
 * Lists the categories of a section by name, with the arrow marking new ones. Shows no rows until
 * set.
 */
public class CategoryAdapter extends RecyclerViewAdapter<CategoryAdapter.ViewHolder> {
    private List<Category> categories;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public boolean isContentInserted() {
        return categories != null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getName());
        holder.isNew.setImageResource(category.isNew() ? R.drawable.arrow_selector_is_new : R.drawable.arrow_selector);
    }

    /**
     * Keeps the caller's list. The caller notifies the adapter.
     */
    public void set(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Holds a list_item_category row; AboutFragment also uses it on its rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        final ImageView isNew;

        public ViewHolder(View itemView) {
            super(itemView);
            ListItemCategoryBinding binding = ListItemCategoryBinding.bind(itemView);
            name = binding.name;
            isNew = binding.isNew;
        }
    }
}
