// Replacement for the fragmentanimations library's MoveAnimation (not served here), written from the app's use.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view by its own size in a direction: entering, it arrives from the opposite side;
 * leaving, it goes off towards that side. fading adds an alpha change over the same time.
 */
public class MoveAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int direction;
    private final boolean enter;
    private float fromAlpha = 1f;
    private float toAlpha = 1f;
    private int width;
    private int height;

    private MoveAnimation(int direction, boolean enter) {
        this.direction = direction;
        this.enter = enter;
    }

    public static MoveAnimation create(int direction, boolean enter, long duration) {
        MoveAnimation animation = new MoveAnimation(direction, enter);
        animation.setDuration(duration);
        return animation;
    }

    public MoveAnimation fading(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
        return this;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Travelled share of the view's size: -1..0 when entering, 0..1 when leaving.
        float share = enter ? interpolatedTime - 1 : interpolatedTime;
        float dx = direction == LEFT ? -share * width : direction == RIGHT ? share * width : 0;
        float dy = direction == UP ? -share * height : direction == DOWN ? share * height : 0;
        t.getMatrix().setTranslate(dx, dy);
        t.setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
    }
}
