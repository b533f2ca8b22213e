/*
 * Shows a book's chapters in a RecyclerView and highlights the chapter whose stored position
 * equals chapterIndex, choosing its play or pause icon from the player's state. set(Book) copies
 * the book's chapters into the adapter's own list and refreshes all rows. setChapterIndex only
 * stores the index, so the caller must trigger a rebind for the highlight to move. Per-chapter
 * download controls appear only while the whole book is in the NONE download state. Row taps reach
 * the click listener that each ViewHolder captured when it was created, so setOnItemClickListener
 * has to be called before rows are built.
 */
package com.belsanor.demchog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belsanor.demchog.R;
import com.belsanor.demchog.listener.BaseListener;
import com.belsanor.demchog.listener.PlayerListener;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;
import com.belsanor.demchog.ui.views.DownloadChapterView;
import com.belsanor.demchog.ui.views.StateRecyclerView.RecyclerItemClickListener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChapterDetailedAdapter extends RecyclerViewAdapter<ChapterDetailedAdapter.ViewHolder> {
    private Context context;
    private PlayerListener playerListener;
    private OnItemClickListener onItemClickListener;
    private List<Chapter> chapters;
    private Book book;
    /**
     * Compared with Chapter.getPosition(), not with the adapter position, and 0 until
     * setChapterIndex is called.
     */
    private int chapterIndex;
    private BaseListener baseListener;

    public ChapterDetailedAdapter(Context context, PlayerListener playerListener, BaseListener baseListener) {
        this.context = context;
        this.playerListener = playerListener;
        chapters = new ArrayList<>();
        this.baseListener = baseListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns null instead of throwing for a position outside the list, e.g. -1, or 5 in a list of
     * 5 chapters.
     */
    public Chapter getItem(int position) {
        if (position >= 0 && position < chapters.size())
            return chapters.get(position);
        return null;
    }

    @Override
    public ChapterDetailedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chapter_detailed, parent, false), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        if (chapters != null) {
            return chapters.size();
        } else
            return 0;
    }

    @Override
    public void onBindViewHolder(ChapterDetailedAdapter.ViewHolder holder, int position) {
        Chapter chapter = chapters.get(position);
        holder.name.setText(chapter.getName());
        // The null check comes first because the comparison unboxes the chapter's position, which
        // would throw on null.
        if (chapter.getPosition() != null && chapterIndex == chapter.getPosition()) {
            holder.itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.list_item_pressed));
            // The highlighted chapter shows play only when the player exists, is prepared and is
            // paused; in every other case, including a missing listener, it shows pause.
            if (playerListener != null && playerListener.isPrepared() && !playerListener.isPlaying())
                holder.play.setImageResource(R.drawable.play_selector);
            else
                holder.play.setImageResource(R.drawable.pause_selector);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.play.setImageResource(R.drawable.play_selector);
        }
        // The play icon shows only for chapters already on the device; the else branch below
        // overrides this with INVISIBLE instead of GONE.
        holder.play.setVisibility(chapter.isDownloaded() ? View.VISIBLE : View.GONE);

        // A spinner runs only for a chapter that is downloading and not yet downloaded. The
        // download view gets the book, chapter and base listener on every bind because holders are
        // reused across chapters.
        if (book.getDownloadState() == Book.Download.NONE.getValue()) {
            if (!chapter.isDownloaded() && chapter.isDownloading())
                holder.showDownloading();
            else
                holder.hideDownloading();
            holder.downloadChapter.setVisibility(!chapter.isDownloaded() ? View.VISIBLE : View.GONE);
            holder.downloadChapter.setData(book, chapter, true);
            holder.downloadChapter.setBaseListener(baseListener);
        } else {
            // With a book-wide download state other than NONE, the per-chapter download control is
            // hidden, and INVISIBLE keeps the play icon's space in the row where GONE would
            // collapse it.
            holder.downloadChapter.setVisibility(View.GONE);
            holder.play.setVisibility(chapter.isDownloaded() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Clears and refills the existing list instead of replacing it; a null or empty chapter list
     * leaves the adapter empty.
     */
    public void set(Book book) {
        this.book = book;
        List<Chapter> chapters = book.getChapters();
        this.chapters.clear();
        if (chapters != null && !chapters.isEmpty()) {
            this.chapters.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public boolean isContentInserted() {
        return chapters != null;
    }

    /**
     * Matches on objectId and, when one matches, swaps the passed instance into the list so the
     * next bind of that row shows its current state; returns -1 when none match.
     */
    public int getPosition(Chapter chapter) {
        for (int i = 0; i < chapters.size(); i++) {
            Chapter item = chapters.get(i);
            if (item.getObjectId().equals(chapter.getObjectId())) {
                chapters.set(i, chapter);
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds one chapter row; only clickArea forwards taps, with the tapped view and the holder's
     * current adapter position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.play)
        ImageView play;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.clickArea)
        LinearLayout clickArea;
        @BindView(R.id.download)
        DownloadChapterView downloadChapter;
        private OnItemClickListener onItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            ButterKnife.bind(this, itemView);
            clickArea.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 if the item left the list before the tap was handled;
            // getItem returns null for it.
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }

        public void showDownloading() {
            downloadChapter.showProgress();
        }

        public void hideDownloading() {
            downloadChapter.hideProgress();
        }
    }
}
