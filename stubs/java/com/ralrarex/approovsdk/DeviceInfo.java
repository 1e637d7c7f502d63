// Stand-in for the Approov SDK's device info (com.ralrarex.approovsdk), which is not served: the
// app's names and the device id from the Context, the network state from ConnectivityManager, and
// secure strings kept in memory. With no Context (Approov not initialized) the names are null and
// the network is taken as available.
package com.ralrarex.approovsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DeviceInfo {

    private final Context context;
    private final Map<String, String> secureStrings = new ConcurrentHashMap<>();
    private volatile String destination;

    DeviceInfo(Context context) {
        this.context = context;
    }

    String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    String getAppName() {
        return context == null ? null : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    String getAppVersion() {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    String getDeviceId() {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Throws SecurityException without the ACCESS_NETWORK_STATE permission.
     */
    boolean isNetworkAvailable() {
        if (context == null) return true;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * No IP address is tracked here, so it never changes.
     */
    boolean hasIpChanged() {
        return false;
    }

    void setInvalidateOnIpChange(boolean invalidate) {
    }

    int getLid() {
        return 0;
    }

    String getDestination() {
        return destination;
    }

    void setDestination(String destination) {
        this.destination = destination;
    }

    String getSecureString(String key) {
        return secureStrings.get(key);
    }

    void storeSecureString(String key, String encryptedValue) {
        secureStrings.put(key, encryptedValue);
    }

    /**
     * No config from the network is ever accepted here (see ConfigStore), so none is saved.
     */
    void saveConfig(String config) {
    }
}
