/*
 * Wraps a drawable and reports its intrinsic size times a scale factor, truncated to int. Drawing
 * hands this drawable's bounds to the wrapped one, which then paints into them.
 */
package com.brabelio.rebus.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class ScaledDrawable extends Drawable {
	
	private Drawable mDrawable;
	private float mScale;

	public ScaledDrawable(Drawable drawable_, float scale_) {
		this.mDrawable = drawable_;
		this.mScale = scale_;
	}
	
	@Override
	public int getIntrinsicWidth() {
		// Scale 1.5 and width 101 give 151, since the cast drops the fraction.
		return (int) (mScale * this.mDrawable.getIntrinsicWidth());
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (mScale * this.mDrawable.getIntrinsicHeight());
	}

	@Override
	public void draw(Canvas canvas_) {
		this.mDrawable.setBounds(this.getBounds());
		this.mDrawable.draw(canvas_);
	}

	@Override
	public void setAlpha(int alpha_) {}

	@Override
	public void setColorFilter(ColorFilter cf_) {}

	@Override
	public int getOpacity() {return 0;}
}
