/*
 * Each built client takes a new numbered player id. connect posts sign-in to the main looper: the
 * first com.google account connects it and calls every connection callback; no account gives
 * failed listeners SIGN_IN_REQUIRED.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' API client (Play services is not on any registry). connect signs in
 * with the first Google account on the device (AccountManager); without one the connection fails
 * with SIGN_IN_REQUIRED. Each client is its own player, with an id of its own, so several players
 * can share one process.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static int nextPlayer = 1;

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final String playerId;
    private String accountName;

    private GoogleApiClient(Builder b) {
        context = b.context;
        apis = b.apis;
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
        synchronized (GoogleApiClient.class) {
            playerId = "player" + (nextPlayer++);
        }
    }

    /** As Play services does, the result comes later, on the main looper. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(this::finishConnect);
    }

    private void finishConnect() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            accountName = null;
            for (OnConnectionFailedListener l : new ArrayList<>(failedListeners)) {
                l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
            return;
        }
        accountName = accounts[0].name;
        for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
            c.onConnected(null);
        }
    }

    public void disconnect() {
        accountName = null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPlayerId() {
        return isConnected() ? playerId : null;
    }

    /**
     * Only stores the callback; Play services also calls onConnected at once on a client that is
     * already connected.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.add(c);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener l) {
        failedListeners.add(l);
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
