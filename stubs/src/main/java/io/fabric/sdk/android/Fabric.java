/*
 * Stand-in for Fabric, which starts the crash-report kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
