/*
 * Stand-in for the Google Play services API client (GoogleApiClient), which app.play.SignInHelper
 * uses to sign the player in to Play Games. The sign-in service can't be had here, so connect()
 * completes at once as the one local player and reports onConnected to the callbacks; nothing
 * leaves the process. Written from what SignInHelper calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {

    /** Told when the client has connected. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    /** Told when connecting failed; the result may carry a resolution to start. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ArrayList callbacks = new ArrayList();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** The local sign-in serves every API, so the API is not kept. */
        public Builder addApi(Api api) {
            return this;
        }

        /** The local player grants every scope, so the scope is not kept. */
        public Builder addScope(Scope scope) {
            return this;
        }

        /** The listener is not kept: the local sign-in never fails. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    private ArrayList callbacks;
    private boolean connected;

    private GoogleApiClient(ArrayList callbacks) {
        this.callbacks = callbacks;
    }

    /** Signs the local player in; the callbacks hear onConnected before this returns. */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        // Play services connects asynchronously and calls onConnected after connect returns; this
        // stub calls it inside connect.
        for (int i = 0; i < callbacks.size(); i++) {
            ((ConnectionCallbacks) callbacks.get(i)).onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
