/*
 * Flips a view like a card about its vertical center line: over 700 ms with ease-in-out timing it
 * turns to edge-on, then carries on from the opposite edge-on pose back to flat, turning the other
 * way after reverse(). The framework must call initialize before applyTransformation, because
 * initialize sets the pivot and the camera.
 */
package com.belsanor.demchog.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class FlipFragmentAnimation extends Animation {

    private float centerY;
    private float centerX;
    private Camera camera;
    private boolean forward = true;

    public FlipFragmentAnimation() {
        setDuration(700);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Multiplying and then dividing by PI cancels out, so angle is interpolatedTime * 180,
        // running from 0 to 180 degrees.
        final float angle = (float) ((interpolatedTime * Math.PI * 180) / Math.PI);
        // Past the midpoint 180 is subtracted, so t = 0.75 gives 135 - 180 = -45, and t = 1 ends
        // at 0, leaving the view flat and not mirrored.
        float rotateYAngle = interpolatedTime < 0.5f ? angle : angle - 180f;
        rotateYAngle = forward ? -rotateYAngle : rotateYAngle;

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(rotateYAngle);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting to the origin before the rotation and back after it makes the turn pivot on the
        // view center rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so a width of 101 puts the pivot at 50.
        centerX = width / 2;
        centerY = height / 2;
        camera = new Camera();
    }

    public void reverse() {
        forward = false;
    }
}
