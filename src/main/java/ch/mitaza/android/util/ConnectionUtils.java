/*
 * Checks whether the active network reports itself connected, using the ConnectivityManager system
 * service.
 */
package ch.mitaza.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean getInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no connection.
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
