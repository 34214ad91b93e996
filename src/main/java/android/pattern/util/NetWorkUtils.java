/*
 * Reports whether the device has a connected active network, using the connectivity service of the
 * application context.
 */
package android.pattern.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.pattern.BaseApplication;

/**
 * Network state.
 */
public class NetWorkUtils {

    /** Whether a network connection is up. */
    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both yield false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
