/*
 * Reports whether the device has a connected active network. It reads the connectivity service
 * through the application instance, so callers need no Context of their own.
 */
package com.belsanor.demchog.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belsanor.demchog.DemchogApplication;

/**
 * Network state checks.
 */
public class ConnectionUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isConnectionAvailable() {
        ConnectivityManager manager = (ConnectivityManager) DemchogApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as unavailable, just like a
        // network that exists but is not connected.
        return info != null && info.isConnected();
    }
}
