package com.belsanor.demchog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.R;
import com.belsanor.demchog.listener.PlayerListener;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.ui.views.StateRecyclerView.RecyclerItemClickListener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chapters of the book in the player with their durations. The row whose chapter
 * position equals chapterIndex is highlighted and shows pause while the player plays.
 */
public class ChapterAdapter extends RecyclerViewAdapter<ChapterAdapter.ViewHolder> {
    private final Context context;
    private final PlayerListener playerListener;
    private final List<Chapter> chapters = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int chapterIndex;

    public ChapterAdapter(Context context, PlayerListener playerListener) {
        this.context = context;
        this.playerListener = playerListener;
    }

    /**
     * The listener gets each row tap with the row's position.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Chapter getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chapter, parent, false));
        holder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(view, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public boolean isContentInserted() {
        return true;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Chapter chapter = chapters.get(position);
        holder.name.setText(chapter.getName());
        holder.duration.setText(chapter.getDuration());
        boolean current = chapter.getPosition() != null && chapter.getPosition() == chapterIndex;
        // Rows are recycled, so the background and icon are set on every bind.
        holder.itemView.setBackgroundColor(current ? ContextCompat.getColor(context, R.color.list_item_pressed) : Color.TRANSPARENT);
        holder.play.setImageResource(current && playerListener.isPlaying() ? R.drawable.pause_selector : R.drawable.play_selector);
    }

    /**
     * Copies the chapters; null leaves the list empty.
     */
    public void set(List<Chapter> chapters) {
        this.chapters.clear();
        if (chapters != null) {
            this.chapters.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the index. The caller notifies the adapter for the highlight to move.
     */
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * Row of the chapter whose position equals index, or -1 when there is none.
     */
    public int getPositionByIndex(int index) {
        for (int i = 0; i < chapters.size(); i++) {
            Integer chapterPosition = chapters.get(i).getPosition();
            if (chapterPosition != null && chapterPosition == index) {
                return i;
            }
        }
        return -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView play;
        final TextView name;
        final TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            play = itemView.findViewById(R.id.play);
            name = itemView.findViewById(R.id.name);
            duration = itemView.findViewById(R.id.duration);
        }
    }
}
