package com.belsanor.demchog.ui.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import uk.co.deanwild.flowtextview.helpers.SpanParser;
import uk.co.deanwild.flowtextview.listeners.OnLinkClickListener;
import uk.co.deanwild.flowtextview.models.HtmlLink;

/**
 * Touch handler of CustomFlowTextView: a tap (down and up within the touch slop) on a link that
 * the span parser laid out reports the link's URL to the OnLinkClickListener.
 */
public class FlowableClickHandler implements View.OnTouchListener {
    private final SpanParser spanParser;
    private OnLinkClickListener onLinkClickListener;
    private float downX;
    private float downY;

    public FlowableClickHandler(SpanParser spanParser) {
        this.spanParser = spanParser;
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return onLinkClickListener;
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    /**
     * A link's box is width by height from its xOffset and yOffset, as the span parser recorded it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && onLinkClickListener != null) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) return false;
            for (HtmlLink link : spanParser.getLinks()) {
                if (downX >= link.xOffset && downX <= link.xOffset + link.width
                        && downY >= link.yOffset && downY <= link.yOffset + link.height) {
                    onLinkClickListener.onLinkClick(link.url);
                    return true;
                }
            }
        }
        return false;
    }
}
