// Replacement for the swipe library's SwipeLayout (not served here), written from the app's use.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameLayout whose last child (the surface) slides left to reveal the child before it (the bottom
 * view), which is kept at the right edge; a drag past half the bottom view's width opens it.
 */
public class SwipeLayout extends FrameLayout {

    /** Told when the layout has opened or closed. */
    public interface SwipeListener {
        /**
         * Only onOpen and onClose exist in this stub, while the library's SwipeListener also has
         * start-open, start-close, update and hand-release callbacks.
         */
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(getChildCount() - 2);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    /**
     * The surface snaps to its place here with no animation, unlike the library, whose open() and
     * close() slide it smoothly by default. Listeners hear only real changes of state.
     */
    private void setOpen(boolean open) {
        getSurfaceView().setTranslationX(open ? -getBottomView().getWidth() : 0);
        if (this.open == open) {
            return;
        }
        this.open = open;
        for (SwipeListener listener : listeners) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        int edge = getWidth() - getPaddingRight();
        bottomView.layout(edge - bottomView.getWidth(), bottomView.getTop(), edge, bottomView.getBottom());
        if (!dragging) {
            getSurfaceView().setTranslationX(open ? -bottomView.getWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downOffset = getSurfaceView().getTranslationX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeEnabled && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        onInterceptTouchEvent(event);
        int width = getBottomView().getWidth();
        int action = event.getActionMasked();
        if (dragging && action == MotionEvent.ACTION_MOVE) {
            getSurfaceView().setTranslationX(Math.max(-width, Math.min(0, downOffset + event.getX() - downX)));
        } else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            setOpen(getSurfaceView().getTranslationX() < -width / 2f);
        }
        return true;
    }
}
