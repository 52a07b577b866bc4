/*
 * Stand-in for Google Play services' ConnectionResult. The stand-in client never fails, so no
 * result here has a resolution.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
