/*
 * Stand-in for AdColony's rewarded video: always ready; showing it ends at once as if watched.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    final String mZoneId;
    AdColonyAdListener mListener;

    public AdColonyV4VCAd(String zoneId) {
        mZoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        mListener = listener;
        return this;
    }

    public boolean isReady() {
        return true;
    }

    public void show() {
        if (mListener != null) {
            mListener.onAdColonyAdStarted(this);
            mListener.onAdColonyAdAttemptFinished(this);
        }
    }
}
