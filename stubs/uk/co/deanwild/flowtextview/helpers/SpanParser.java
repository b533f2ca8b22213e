// Replacement for the flowtextview library's SpanParser (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.helpers;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;

import java.util.ArrayList;

import uk.co.deanwild.flowtextview.FlowTextView;
import uk.co.deanwild.flowtextview.models.HtmlLink;
import uk.co.deanwild.flowtextview.models.HtmlObject;

/** Splits a line of spanned text into runs with their paints, and records where links were drawn. */
public class SpanParser {

    private final FlowTextView view;
    private final PaintHelper paintHelper;
    private final ArrayList<HtmlLink> links = new ArrayList<>();
    private Spannable spannable;

    public SpanParser(FlowTextView view, PaintHelper paintHelper) {
        this.view = view;
        this.paintHelper = paintHelper;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    /**
     * Adds to objects one run per stretch of [lineStart, lineEnd) under the same spans, placed from
     * baseXOffset, and returns their total width. A run inside a link is drawn with the link paint
     * alone; other character styles apply to a copy of the text paint.
     */
    public float parseSpans(ArrayList<HtmlObject> objects, Object[] spans, int lineStart, int lineEnd,
            float baseXOffset) {
        float x = baseXOffset;
        int end = Math.min(lineEnd, spannable.length());
        for (int pos = lineStart; pos < end; ) {
            int next = spannable.nextSpanTransition(pos, end, CharacterStyle.class);
            String url = null;
            for (Object span : spans) {
                if (span instanceof URLSpan && covers(span, pos, next)) {
                    url = ((URLSpan) span).getURL();
                }
            }
            TextPaint paint = url != null ? view.getLinkPaint() : view.getTextPaint();
            boolean styled = false;
            for (Object span : spans) {
                if (url == null && span instanceof CharacterStyle && covers(span, pos, next)) {
                    if (!styled) {
                        paint = paintHelper.getPaintFromHeap(paint);
                        styled = true;
                    }
                    ((CharacterStyle) span).updateDrawState(paint);
                }
            }
            String content = spannable.subSequence(pos, next).toString();
            HtmlObject object = url != null
                    ? new HtmlLink(content, pos, next, x, paint, url)
                    : new HtmlObject(content, pos, next, x, paint);
            object.recycle = styled;
            objects.add(object);
            x += object.paint.measureText(content);
            pos = next;
        }
        return x - baseXOffset;
    }

    private boolean covers(Object span, int start, int end) {
        return spannable.getSpanStart(span) <= start && spannable.getSpanEnd(span) >= end;
    }

    /** Records the link's tappable box: width by height, on the line whose baseline is at yOffset. */
    public void addLink(HtmlLink link, float yOffset, float width, float height) {
        link.yOffset = yOffset + link.paint.descent() - height;
        link.width = width;
        link.height = height;
        links.add(link);
    }

    public ArrayList<HtmlLink> getLinks() {
        return links;
    }

    public void reset() {
        links.clear();
    }
}
