/*
 * Shows section names in a list, each with an arrow whose drawable marks whether the section is
 * new. The list comes from the constructor or from set, which keeps the caller's list itself
 * rather than a copy. Until a list is given, getItemCount returns 0 and isContentInserted reports
 * false.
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
import com.belsanor.demchog.model.bd.Section;

import java.util.List;

public class SectionAdapter extends RecyclerViewAdapter<SectionAdapter.ViewHolder> {
    private List<Section> sections;

    /**
     * Leaves sections null, so the list shows as empty until set is called.
     */
    public SectionAdapter() {
    }

    public SectionAdapter(List<Section> sections) {
        this.sections = sections;
    }

    @Override
    public SectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
    }

    @Override
    public int getItemCount() {
        if (sections != null) {
            return sections.size();
        } else
            return 0;
    }

    @Override
    public boolean isContentInserted() {
        return sections != null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(sections.get(position).getName());
        // The drawable is set on every bind because a reused holder would otherwise keep the
        // previous section's arrow.
        holder.isNew.setImageResource(sections.get(position).isNew() ? R.drawable.arrow_selector_is_new : R.drawable.arrow_selector);
    }

    public void set(List<Section> sections) {
        // Stores the reference without notifying, so changes the caller makes to this list show up
        // in later binds.
        this.sections = sections;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.isNew)
        ImageView isNew;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
