/*
 * Lays out text around the view's visible child views and draws it line by line. Each draw pass
 * turns the children into obstacle boxes, splits the text into paragraphs at newlines, and breaks
 * each paragraph into chunks at word boundaries. Each chunk fits the free space that
 * CollisionHelper reports at the line's baseline. When the text is Spannable, SpanParser splits
 * each line into styled pieces, and the link pieces are registered with the click handler. The
 * draw pass also sets the height that onMeasure reports, so the view's measured height follows the
 * drawn text.
 */
package com.belsanor.demchog.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import uk.co.deanwild.flowtextview.FlowTextView;
import uk.co.deanwild.flowtextview.helpers.CollisionHelper;
import uk.co.deanwild.flowtextview.helpers.PaintHelper;
import uk.co.deanwild.flowtextview.helpers.SpanParser;
import uk.co.deanwild.flowtextview.listeners.OnLinkClickListener;
import uk.co.deanwild.flowtextview.models.HtmlLink;
import uk.co.deanwild.flowtextview.models.HtmlObject;
import uk.co.deanwild.flowtextview.models.Line;
import uk.co.deanwild.flowtextview.models.Obstacle;

public class CustomFlowTextView extends FlowTextView {

    private final PaintHelper mPaintHelper = new PaintHelper();
    private final SpanParser mSpanParser = new SpanParser(this, mPaintHelper);
    private final FlowableClickHandler mClickHandler = new FlowableClickHandler(mSpanParser);
    /**
     * Colour set through setColor, which also goes to the paint helper; it is kept apart from
     * mTextColor, the colour given by attributes or setTextColor.
     */
    private int mColor = Color.BLACK;
    /**
     * Y limit that the drawn text must pass before a last child tagged "hideable" is shown.
     */
    private int pageHeight = 0;

    private float mSpacingAdd;
    private float mSpacingMult = 1.0f;
    private float mTextsize = 20 * getResources().getDisplayMetrics().scaledDensity;
    private int mTextColor = Color.BLACK;
    private TextPaint mTextPaint;
    private TextPaint mLinkPaint;
    /**
     * Height reported by onMeasure for a non-exact height spec; it stays 100 until the first draw
     * replaces it.
     */
    private int mDesiredHeight = 100;
    /**
     * Set by invalidate and cleared by onDraw, so each invalidation requests at most one layout
     * after the new height is known.
     */
    private boolean needsMeasure = true;
    /**
     * Rebuilt on every draw; onDraw clears it before findBoxesAndReturnLowestObstacleYCoord
     * appends to it.
     */
    private final ArrayList<Obstacle> obstacles = new ArrayList<>();
    private Typeface typeFace;

    private CharSequence mText = "";
    private boolean mIsHtml = false;

    /**
     * Pieces to paint for the current line; htmlLine is one reused holder for lines without spans.
     */
    ArrayList<HtmlObject> lineObjects = new ArrayList<>();
    HtmlObject htmlLine = new HtmlObject("", 0, 0, 0, null);

    public CustomFlowTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomFlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomFlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Adds one box per non-GONE child to obstacles and returns the lowest box bottom, or 0 with no
     * such child. Boxes are widened by the left and right margins and extended by the bottom
     * margin, but the top margin is not added. Every child must carry RelativeLayout.LayoutParams
     * for the cast below.
     */
    private int findBoxesAndReturnLowestObstacleYCoord() {

        int childViewCount = getChildCount();
        int maxY = 0;

        for (int ii = 0; ii < childViewCount; ii++) {
            View childView = getChildAt(ii);

            if (childView.getVisibility() != GONE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childView.getLayoutParams();

                Obstacle box = new Obstacle();

                box.topLeftx = childView.getLeft() - layoutParams.leftMargin;
                box.topLefty = childView.getTop();
                box.bottomRightx = box.topLeftx + layoutParams.leftMargin + childView.getWidth() + layoutParams.rightMargin;
                // Example: a child at left 50, top 20, width 100, height 80, with margins left 10,
                // right 10, bottom 5, gives a box from (40, 20) to (160, 105).
                box.bottomRighty = box.topLefty + childView.getHeight() + layoutParams.bottomMargin;

                obstacles.add(box);

                if (box.bottomRighty > maxY) {
                    maxY = box.bottomRighty;
                }

            }
        }
        return maxY;
    }

    /**
     * Returns how many leading chars of string to put on a line of the given pixel width,
     * preferring to end just after a space. Example: "hello world" where 8 chars fit gives
     * breakIndex 8, at 'r'. The look-back then finds the space at index 5 and returns 6, so the
     * line is "hello ".
     */
    private int getChunk(String string, float width) {
        int breakIndex = mTextPaint.breakText(string, true, width, null);

        // Returned as is when nothing fits, when the whole rest fits, or when the break already
        // falls right after a space.
        if (breakIndex <= 0 || breakIndex >= string.length() || string.charAt(breakIndex - 1) == ' ')
            return breakIndex; // prevent infinite loops

        if (string.charAt(breakIndex) == ' ') // next char is space?
            return breakIndex + 1;

        // look back for the last space to break the line after it
        int index = breakIndex - 1;
        // The loop stops before index 0, so a leading space is never a break point; a word longer
        // than the line is cut at breakIndex.
        do {
            if (string.charAt(index) == ' ')
                return index + 1;
        }
        while (--index > 0);

        return breakIndex;
    }

    /**
     * Attributes are read first so that both paints pick up the text size and colour they set.
     */
    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            readAttrs(context, attrs);
        }

        // Both paints use the same size; the link paint differs only by its blue colour and
        // underline.
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(mTextsize);
        mTextPaint.setColor(mTextColor);

        mLinkPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mLinkPaint.density = getResources().getDisplayMetrics().density;
        mLinkPaint.setTextSize(mTextsize);
        mLinkPaint.setColor(Color.BLUE);
        mLinkPaint.setUnderlineText(true);

        setBackgroundColor(Color.TRANSPARENT);
    }

    private void paintObject(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        TypedArray attrArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier,
                android.R.attr.textSize,
                android.R.attr.textColor
        });
        // Indexes 0 to 3 follow the order of the attribute array above; the defaults keep a
        // spacing of 0 extra pixels and a multiplier of 1.
        mSpacingAdd = attrArray.getDimensionPixelSize(0, 0);
        mSpacingMult = attrArray.getFloat(1, 1.0f);
        mTextsize = attrArray.getDimension(2, mTextsize);
        mTextColor = attrArray.getColor(3, Color.BLACK);
        attrArray.recycle();
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getLineHeight() {
        // Example: font metrics spacing 24 px, multiplier 1.2 and extra 4 give round(28.8 + 4) =
        // 33 px.
        return Math.round(mTextPaint.getFontMetricsInt(null) * mSpacingMult + mSpacingAdd);
    }

    @Override
    public TextPaint getLinkPaint() {
        return mLinkPaint;
    }

    @Override
    public OnLinkClickListener getOnLinkClickListener() {
        return mClickHandler.getOnLinkClickListener();
    }

    @Override
    public CharSequence getText() {
        return mText;
    }

    @Override
    public int getTextColor() {
        return mTextColor;
    }

    @Override
    public TextPaint getTextPaint() {
        return mTextPaint;
    }

    @Override
    public float getTextsize() {
        return mTextsize;
    }

    @Override
    public Typeface getTypeFace() {
        return typeFace;
    }

    @Override
    public void invalidate() {
        // Marks that the height must be measured again once onDraw has recomputed it.
        needsMeasure = true;
        super.invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int line_height;
        String text;
        float padding_top;
        float canvasWidth = getWidth();
        float y = 0;
        int posStart = 0;
        int posEnd = 0;
        int numLines = 0;

        // The obstacles must be empty first, because the box finder only appends.
        obstacles.clear();
        int maxY = findBoxesAndReturnLowestObstacleYCoord();


        // String.split drops trailing empty strings, so trailing newlines add no lines. posStart
        // and posEnd then track offsets into mText so that spans can be looked up for each line.
        String[] paragraphs = mText.toString().split("\n");

        line_height = getLineHeight();

        //starting point
        padding_top = getPaddingTop();

        lineObjects.clear();
        mSpanParser.reset();

        // An empty paragraph adds one blank line and advances posStart past its newline.
        for (int ii = 0, total = paragraphs.length; ii <= (total - 1); ii++) {
            text = paragraphs[ii];
            // An empty paragraph still takes one line of height; its offset moves past its newline.
            if (text.length() <= 0) {
                numLines++;
                posStart += 1;
                posEnd += 1;
            } else {
                //inner loop for when a line of text is longer than the width we have to play with
                while (text.length() > 0) {

                    numLines++;
                    y = padding_top + (line_height * numLines) - (getLineHeight() + mTextPaint.getFontMetrics().ascent);

                    // Left and right bounds free of obstacles at this y; the chunk is fitted to
                    // that gap.
                    Line lineBoundaries = CollisionHelper.calculateLineSpaceForGivenYOffset(y, line_height, canvasWidth, obstacles);
                    float x = lineBoundaries.leftBound;


                    float line_width = lineBoundaries.rightBound - x;

                    //can we fit all the line on one line still??
                    int chars_to_take;
                    String wString;
                    boolean retry;
                    // With spans, the measured width of the styled pieces can exceed the
                    // plain-paint fit. The width is then cut by 5 px and the chunk is taken again
                    // until the pieces fit.
                    do {
                        chars_to_take = getChunk(text, line_width);
                        posEnd = posStart + chars_to_take;

                        if (chars_to_take > 0) {
                            wString = text.substring(0, chars_to_take);
                        } else {
                            wString = "";
                        }

                        float actualWidth;
                        lineObjects.clear();
                        if (mIsHtml) {
                            Object[] spans = ((Spanned) mText).getSpans(posStart, posEnd, Object.class);
                            if (spans.length > 0) {
                                actualWidth = mSpanParser.parseSpans(lineObjects, spans, posStart, posEnd, x);
                            } else {
                                actualWidth = line_width;
                            }
                        } else {
                            actualWidth = line_width;
                        }

                        // shrink the available width while the spans overflow it
                        if (actualWidth > line_width)
                            line_width -= 5;

                        // A line without spans always sets actualWidth to line_width, so that case
                        // makes a single pass.
                        retry = (actualWidth > line_width);

                    } while (retry);

                    // No span pieces: the whole chunk is drawn with the plain text paint at the
                    // line's left bound.
                    if (lineObjects.size() <= 0) {
                        htmlLine.content = wString;
                        htmlLine.start = 0;
                        htmlLine.end = 0;
                        htmlLine.xOffset = x;
                        htmlLine.paint = mTextPaint;
                        lineObjects.add(htmlLine);
                    }

                    // Links are registered with their baseline, measured width and line height so
                    // a later touch can be matched to them.
                    for (HtmlObject p : lineObjects) {
                        if (p instanceof HtmlLink) {
                            HtmlLink l = (HtmlLink) p;
                            float tw = l.paint.measureText(p.content);
                            mSpanParser.addLink(l, y, tw, line_height);
                        }

                        paintObject(canvas, p.content, p.xOffset, y, p.paint);
                        // Paints marked recycle came from the paint helper and are handed back
                        // after drawing.
                        if (p.recycle) {
                            mPaintHelper.recyclePaint(p.paint);
                        }
                    }

                    // The paragraph rest only shrinks when the chunk took at least one char.
                    if (chars_to_take >= 1)
                        text = text.substring(chars_to_take, text.length());

                    posStart = posEnd;
                }
                // past the newline that ends the paragraph
                posStart += 1;
            }
        }

        // Half a line, by integer division, is added below the last baseline to get the text's
        // bottom.
        y = y + line_height / 2;

        // The last child, if tagged "hideable", is shown only when the text ends below pageHeight
        // and no higher than one line above that child's top. Otherwise it is hidden.
        View tv = getChildAt(getChildCount() - 1);
        if (tv != null && tv.getTag() != null && tv.getTag().toString().equalsIgnoreCase("hideable")) {
            if (y > pageHeight && !(y < tv.getTop() - getLineHeight())) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
        // The view must cover both the text and the lowest child box.
        mDesiredHeight = Math.max(maxY, (int) y);

        // Requests layout once so onMeasure picks up the new mDesiredHeight; the next draw sees
        // the flag cleared.
        if (needsMeasure) {
            needsMeasure = false;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else {
            // Any non-exact width keeps the current width, which is 0 before the first layout.
            width = getWidth();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else {
            // Uses the height from the latest draw pass, or 100 before any draw.
            height = mDesiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // The click handler sees each event before the superclass handles it.
        mClickHandler.onTouch(this, event);

        return super.onTouchEvent(event);
    }

    @Override
    public void setColor(int color) {

        mColor = color;

        // mTextPaint is null until init runs; the paint helper gets the colour either way.
        if (mTextPaint != null) {
            mTextPaint.setColor(mColor);
        }
        mPaintHelper.setColor(mColor);

        invalidate();
    }

    @Override
    public void setLinkPaint(TextPaint linkPaint) {
        this.mLinkPaint = linkPaint;
        invalidate();
    }

    @Override
    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mClickHandler.setOnLinkClickListener(listener);
    }

    @Override
    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
        invalidate();
    }

    @Override
    public void setText(CharSequence text) {
        mText = text;

        // Only Spannable text enables the span path; onDraw then casts mText to Spanned.
        if (text instanceof Spannable) {
            mIsHtml = true;
            mSpanParser.setSpannable((Spannable) text);
        } else {
            mIsHtml = false;
        }

        invalidate();
    }

    @Override
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mTextPaint.setColor(textColor);
        invalidate();
    }

    @Override
    public void setTextPaint(TextPaint textPaint) {
        this.mTextPaint = textPaint;
        invalidate();
    }

    @Override
    public void setTextSize(float textsize) {
        mTextsize = textsize;
        // Both paints take the size, so getLineHeight follows it on the next draw.
        mTextPaint.setTextSize(mTextsize);
        mLinkPaint.setTextSize(mTextsize);

        invalidate();
    }

    @Override
    public void setTypeface(Typeface typeFace) {
        this.typeFace = typeFace;
        mTextPaint.setTypeface(this.typeFace);
        mLinkPaint.setTypeface(this.typeFace);
        invalidate();
    }
}
