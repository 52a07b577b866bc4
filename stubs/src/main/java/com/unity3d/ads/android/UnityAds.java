/*
 * Stand-in for the Unity Ads SDK: an ad can always be shown, and showing it ends at once as if
 * watched and closed.
 */
package com.unity3d.ads.android;

import android.app.Activity;

public final class UnityAds {
    static IUnityAdsListener sListener;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean canShow() {
        return true;
    }

    public static boolean canShowAds() {
        return true;
    }

    public static boolean show() {
        if (sListener != null) {
            sListener.onShow();
            sListener.onVideoStarted();
            sListener.onVideoCompleted("", false);
            sListener.onHide();
        }
        return true;
    }
}
