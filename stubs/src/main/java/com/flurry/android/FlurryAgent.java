/*
 * Stand-in for Flurry analytics: events go to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String event) {
        Log.i("Flurry", event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i("Flurry", event + " " + params);
    }
}
