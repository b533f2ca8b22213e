// Replacement for the flowtextview library's HtmlLink (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.models;

import android.text.TextPaint;

/** A linked run; SpanParser.addLink fills in its tappable box (yOffset is its top). */
public class HtmlLink extends HtmlObject {
    public final String url;
    public float width;
    public float height;
    public float yOffset;

    public HtmlLink(String content, int start, int end, float xOffset, TextPaint paint, String url) {
        super(content, start, end, xOffset, paint);
        this.url = url;
    }
}
