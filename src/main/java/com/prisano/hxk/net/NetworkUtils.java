/*
 * Reports whether Wi-Fi or mobile data is connected, using the application context so callers need
 * no Context of their own; UpdateManager calls it before the version check.
 */
package com.prisano.hxk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisano.hxk.HxkApplication;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        // Get the network info
        Context context = HxkApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A connected Wi-Fi answers true; otherwise the answer is the mobile network's state,
            // and a missing NetworkInfo for either type counts as not connected.
            if (wifi != null) {
                if (wifi.isConnected()) {
                    return true;
                } else {
                    if (mobile != null) {
                        return mobile.isConnected();
                    } else {
                        return false;
                    }
                }
            } else {
                if (mobile != null) {
                    return mobile.isConnected();
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
