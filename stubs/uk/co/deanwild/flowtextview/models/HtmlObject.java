// Replacement for the flowtextview library's HtmlObject (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.models;

import android.text.TextPaint;

/** A run of text drawn with one paint at xOffset; recycle marks a paint to give back to PaintHelper. */
public class HtmlObject {
    public String content;
    public int start;
    public int end;
    public float xOffset;
    public TextPaint paint;
    public boolean recycle;

    public HtmlObject(String content, int start, int end, float xOffset, TextPaint paint) {
        this.content = content;
        this.start = start;
        this.end = end;
        this.xOffset = xOffset;
        this.paint = paint;
    }
}
