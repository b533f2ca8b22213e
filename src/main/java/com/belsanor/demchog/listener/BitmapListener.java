package com.belsanor.demchog.listener;

import android.graphics.Bitmap;

/**
 * Bitmap listener interface (set bitmap to view)
 */
public interface BitmapListener {

    /**
     * Receives a bitmap to place into a view.
     */
    void setBitmap(Bitmap bitmap);
}
