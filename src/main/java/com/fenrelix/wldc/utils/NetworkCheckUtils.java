/*
 * Reports whether the active network is connected, using the application context held by App.
 */
package com.fenrelix.wldc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrelix.wldc.App;

public class NetworkCheckUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
