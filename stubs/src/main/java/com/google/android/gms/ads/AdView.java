/*
 * Stand-in for AdMob's banner view: a plain labelled strip where the banner would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFF59D);
        setTextColor(0xFF424242);
    }

    public void loadAd(AdRequest request) {
        setText("AD BANNER");
    }
}
