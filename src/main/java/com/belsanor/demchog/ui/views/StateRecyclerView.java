package com.belsanor.demchog.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsanor.demchog.adapter.BookAdapter;

/**
 * RecyclerView of the app's lists. It lays its rows out as a vertical list until a caller sets
 * another layout manager, and carries the row tap listener and the row dividers the lists use.
 */
public class StateRecyclerView extends RecyclerView {

    public StateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * Reports a tap on a row with the row's view and adapter position.
     */
    public static class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
        private final OnItemClickListener listener;
        private final GestureDetector gestureDetector;

        /**
         * Adapters report row taps with the view and position, BookAdapter with the tapped item.
         */
        public interface OnItemClickListener {
            void onItemClick(View view, int position);

            void onItemClick(BookAdapter.Item item);
        }

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            if (child != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            return false;
        }
    }

    /**
     * Draws the given drawable between the rows of a vertical list.
     */
    public static class DividerItemDecoration extends VerticalDividerItemDecoration {
        public DividerItemDecoration(Context context, int drawableRes) {
            super(ContextCompat.getDrawable(context, drawableRes), false, false);
        }
    }

    /**
     * Draws the given drawable under every row of a vertical list, the last one included.
     */
    public static class BottomDividerItemDecoration extends VerticalDividerItemDecoration {
        public BottomDividerItemDecoration(Context context, int drawableRes) {
            super(ContextCompat.getDrawable(context, drawableRes), false, true);
        }
    }
}
