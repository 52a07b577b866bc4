/*
 * Stand-in for the Chartboost ad SDK: a cached ad is ready, and a rewarded video shown ends at once
 * as if watched to the end and closed.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    static final Set<String> sCached = new HashSet<String>();
    static ChartboostDelegate sDelegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void cacheInterstitial(String location) {
        sCached.add("interstitial:" + location);
    }

    public static boolean hasInterstitial(String location) {
        return sCached.contains("interstitial:" + location);
    }

    public static void showInterstitial(String location) {
        Log.i("Chartboost", "interstitial shown: " + location);
        sCached.remove("interstitial:" + location);
    }

    public static void cacheRewardedVideo(String location) {
        sCached.add("rewarded:" + location);
    }

    public static boolean hasRewardedVideo(String location) {
        return sCached.contains("rewarded:" + location);
    }

    public static void showRewardedVideo(String location) {
        sCached.remove("rewarded:" + location);
        if (sDelegate != null) {
            sDelegate.didCompleteRewardedVideo(location, 0);
            sDelegate.didCloseRewardedVideo(location);
        }
    }
}
