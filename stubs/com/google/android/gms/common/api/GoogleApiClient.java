// Stand-in for Google Play services' GoogleApiClient (not that library): a client that never
// connects.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * A client for Play services APIs. Nothing here connects, so it stays disconnected.
 */
public class GoogleApiClient {
    private FragmentActivity autoManageActivity;
    private boolean connected;

    GoogleApiClient(FragmentActivity autoManageActivity) {
        this.autoManageActivity = autoManageActivity;
    }

    /**
     * Whether the client is connected.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Stops managing the client with the activity's lifecycle.
     */
    public void stopAutoManage(FragmentActivity activity) {
        if (autoManageActivity == activity) {
            autoManageActivity = null;
        }
    }

    /**
     * Disconnects.
     */
    public void disconnect() {
        connected = false;
    }

    /**
     * Told when a connection attempt fails.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Collects the APIs and the managing activity of a client.
     */
    public static class Builder {
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity,
                                        OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return this;
        }

        /**
         * No API is served here, so the API and its options are not kept.
         */
        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(autoManageActivity);
        }
    }
}
