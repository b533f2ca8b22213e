/*
 * Reserves space around each list item in getItemOffsets and paints the divider into that space in
 * onDraw. Both use hasAfter and the same position-0 rule, so each drawn divider lands in the gap
 * left for it. The public constructors choose between a drawable sized by its intrinsic height and
 * a bare gap of a given size with nothing drawn.
 */
package com.belsanor.demchog.ui.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the items of a list: a drawable under each item of a vertical list, or only a
 * gap of a given size (along a horizontal list, a gap between its items). Optionally also before
 * the first item and after the last one.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;
    private final boolean showFirst;
    private final boolean showLast;

    public VerticalDividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        // The gap equals the drawable's intrinsic height, so divider must be non-null here.
        this(divider, divider.getIntrinsicHeight(), showFirst, showLast);
    }

    public VerticalDividerItemDecoration(int size, boolean showFirst) {
        // No drawable and no gap after the last item; onDraw returns at once for these.
        this(null, size, showFirst, false);
    }

    private VerticalDividerItemDecoration(Drawable divider, int size, boolean showFirst, boolean showLast) {
        this.divider = divider;
        this.size = size;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    private boolean hasAfter(int position, RecyclerView.State state) {
        // A gap follows an item unless it is the last; e.g. with 4 items, positions 0 to 2 get
        // one, and position 3 only when showLast is set.
        return showLast || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed may have no adapter position; they are left without offsets.
        if (position == RecyclerView.NO_POSITION) return;
        int before = position == 0 && showFirst ? size : 0;
        int after = hasAfter(position, state) ? size : 0;
        if (isHorizontal(parent)) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || isHorizontal(parent)) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            // Translation is added so that dividers follow rows while they animate.
            int top = child.getTop() + Math.round(child.getTranslationY());
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            if (position == 0 && showFirst) {
                // The leading divider fills the size pixels reserved above the first row.
                divider.setBounds(left, top - size, right, top);
                divider.draw(c);
            }
            if (hasAfter(position, state)) {
                divider.setBounds(left, bottom, right, bottom + size);
                divider.draw(c);
            }
        }
    }
}
