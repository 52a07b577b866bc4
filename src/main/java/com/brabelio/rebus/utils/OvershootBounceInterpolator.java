/*
 * Passes animation progress through a decaying elastic bounce and then through a default
 * OvershootInterpolator.
 */
package com.brabelio.rebus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class OvershootBounceInterpolator implements Interpolator {
	OvershootInterpolator mOvershoot = new OvershootInterpolator();
	
	public OvershootBounceInterpolator() {    
    }

	public OvershootBounceInterpolator(Context context, AttributeSet attrs) {
		
	}
	
    @Override
    public float getInterpolation(float input) {
    	double p = 0.56f;
    	// At input 0 the sine term is sin(−π/2) = −1, so the result is 0; the 2^(−10·input) factor
    	// damps the swings toward 1.
    	float result = (float)(Math.pow(2, -10 * input) * Math.sin((input - p/4) * Math.PI * 2/p) + 1);
        return mOvershoot.getInterpolation(result);
    }
}
