/*
 * Scroller that multiplies every duration passed to the five-argument startScroll by a factor, 5
 * unless changed, so a 250 ms scroll takes 1250 ms.
 */
package com.belsanor.demchog.ui.fragments.collections;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollerCustomDuration extends Scroller {
	
	private double mScrollFactor = 5;

	public ScrollerCustomDuration(Context context) {
		super(context);
	}

	public ScrollerCustomDuration(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public ScrollerCustomDuration(Context context,
								  Interpolator interpolator,
								  boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	/**
	 * Set the factor by which the duration will change
	 */
	void setScrollDurationFactor(double scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated to int, so a factor of 1.5 turns 333 ms into 499 ms.
		super.startScroll(startX, startY, dx, dy,
				(int) (duration * mScrollFactor));
	}
}
