package com.norlarex.orderconfirmation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnectInternet {

    private final ConnectivityManager connectivityManager;

    public CheckConnectInternet(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Reads the current network state without waiting, so it may be called on the main thread.
     */
    public boolean available() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
