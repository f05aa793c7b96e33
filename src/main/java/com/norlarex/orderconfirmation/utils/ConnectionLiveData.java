/*
 * Publishes whether a network with internet capability is available, as a Boolean LiveData. The
 * network callback is registered only while the LiveData has active observers and unregistered
 * when the last one leaves, so onActive and onInactive must stay paired. Values go through
 * postValue because the callbacks do not run on the main thread. No value exists until the first
 * callback fires.
 */
package com.norlarex.orderconfirmation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

public class ConnectionLiveData extends LiveData<Boolean> {

    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Package-private, so instances are created only from within this package.
     */
    ConnectionLiveData(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                postValue(true);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                postValue(false);
            }

            // A network that is about to be lost already counts as disconnected.
            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                postValue(false);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                postValue(false);
            }
        };
    }

    @Override
    protected void onActive() {
        super.onActive();

        // Only networks offering internet capability are tracked, so a connection without it never
        // reports true.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    protected void onInactive() {
        super.onInactive();

        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
