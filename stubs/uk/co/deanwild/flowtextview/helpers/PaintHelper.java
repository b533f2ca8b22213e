// Replacement for the flowtextview library's PaintHelper (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.helpers;

import android.text.TextPaint;

import java.util.ArrayList;

/** Lends reusable paints for styled runs, in the colour last set if any. */
public class PaintHelper {

    private final ArrayList<TextPaint> heap = new ArrayList<>();
    private Integer color;

    /** Returns a spare paint (taken back with recyclePaint) copied from base. */
    public TextPaint getPaintFromHeap(TextPaint base) {
        TextPaint paint = heap.isEmpty() ? new TextPaint() : heap.remove(heap.size() - 1);
        paint.set(base);
        if (color != null) {
            paint.setColor(color);
        }
        return paint;
    }

    public void recyclePaint(TextPaint paint) {
        heap.add(paint);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
