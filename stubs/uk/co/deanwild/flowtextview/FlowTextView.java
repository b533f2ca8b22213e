// Replacement for the flowtextview library's FlowTextView (not served here), written from the app's use.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import uk.co.deanwild.flowtextview.listeners.OnLinkClickListener;

/**
 * RelativeLayout that draws text around its child views; a subclass holds the text properties and
 * lays the lines out with the helpers (CollisionHelper, SpanParser, PaintHelper).
 */
public abstract class FlowTextView extends RelativeLayout {

    public FlowTextView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Keeps the touch stream while a link listener is set, so a tap's release reaches it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event) || getOnLinkClickListener() != null;
    }

    public abstract int getColor();

    public abstract int getLineHeight();

    public abstract TextPaint getLinkPaint();

    public abstract OnLinkClickListener getOnLinkClickListener();

    public abstract CharSequence getText();

    public abstract int getTextColor();

    public abstract TextPaint getTextPaint();

    public abstract float getTextsize();

    public abstract Typeface getTypeFace();

    public abstract void setColor(int color);

    public abstract void setLinkPaint(TextPaint linkPaint);

    public abstract void setOnLinkClickListener(OnLinkClickListener listener);

    public abstract void setPageHeight(int pageHeight);

    public abstract void setText(CharSequence text);

    public abstract void setTextColor(int textColor);

    public abstract void setTextPaint(TextPaint textPaint);

    public abstract void setTextSize(float textSize);

    public abstract void setTypeface(Typeface typeFace);
}
