/*
 * Stand-in for AdMob's full-screen ad: a requested ad is ready at once, and showing it ends at once
 * as if watched and closed, so the listener's onAdClosed runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    String mAdUnitId;
    boolean mLoaded;
    AdListener mListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void show() {
        Log.i("AdMob", "interstitial shown: " + mAdUnitId);
        if (mListener != null) mListener.onAdClosed();
    }
}
