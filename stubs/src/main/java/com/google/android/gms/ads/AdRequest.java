/*
 * Stand-in for AdMob's ad request.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    final List<String> mTestDevices;

    AdRequest(List<String> testDevices) {
        mTestDevices = testDevices;
    }

    public static class Builder {
        final List<String> mTestDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestDevices);
        }
    }
}
