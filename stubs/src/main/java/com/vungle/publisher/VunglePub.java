/*
 * Stand-in for the Vungle ad SDK: an ad is always playable, and playing it ends at once as if watched.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    static final VunglePub sInstance = new VunglePub();
    EventListener[] mListeners = new EventListener[0];

    public static VunglePub getInstance() {
        return sInstance;
    }

    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener... listeners) {
        mListeners = listeners;
    }

    public boolean isAdPlayable() {
        return true;
    }

    public void playAd() {
        for (EventListener listener : mListeners) {
            listener.onAdStart();
            listener.onVideoView(true, 0, 0);
            listener.onAdEnd(false);
        }
    }
}
