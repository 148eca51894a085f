/*
 * Classifies the network that was active when the checker was created.
 */
package com.valririo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypeChecker {
    private Context context;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    public NetworkTypeChecker(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured once, so getNetworkType reports this snapshot; seeing a later change needs a
        // new instance.
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
    }

    // 0: not connected, 1: Wi-Fi, 2: any other connected network
    public final int getNetworkType() {
        if (this.networkInfo != null) {
            if (this.networkInfo.isConnected()) {
                if (this.networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                return 2;
            }
            return 0;
        }
        return 0;
    }
}
