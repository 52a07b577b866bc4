/*
 * Stand-in for Google Play services' GoogleApiClient (sign-in to Play Games). Nothing here talks to
 * Google: connect() always succeeds and reports onConnected on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
    final Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mConnected;

    public void connect() {
        if (mConnected) return;
        mConnected = true;
        mHandler.post(new Runnable() {
            public void run() {
                for (ConnectionCallbacks callbacks : mCallbacks) callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return false;
    }

    public static class Builder {
        final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }
}
