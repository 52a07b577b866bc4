/*
 * Stand-in for Chartboost's delegate.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didCompleteRewardedVideo(String location, int reward) {
    }

    public void didCloseRewardedVideo(String location) {
    }
}
