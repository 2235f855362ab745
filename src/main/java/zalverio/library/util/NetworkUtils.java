/*
 * Reports network state through the context held by AdmAdConfig. isWifiConnected checks whether
 * the active network is Wi-Fi. getWifiInfo copies the current SSID, MAC address and BSSID into a
 * WifiInfoData, but only when the caller allows it and the permissions are granted. Failures are
 * printed and give false or an unfilled result.
 */
package zalverio.library.util;

import zalverio.library.config.AdmAdConfig;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

public class NetworkUtils {

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AdmAdConfig.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No connectivity service, no active network or any exception all count as not on
            // Wi-Fi.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("HardwareIds")
    public static WifiInfoData getWifiInfo(boolean optionOpen) {
        // The result is never null, and its fields stay null unless every check below passes.
        WifiInfoData res = new WifiInfoData();

        try {

            int permissionState = ContextCompat.checkSelfPermission(AdmAdConfig.getInstance().getContext(),
                    Manifest.permission.ACCESS_WIFI_STATE);
            int permissionCoarse = ContextCompat.checkSelfPermission(AdmAdConfig.getInstance().getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            // The WifiManager is queried only when optionOpen is true and both ACCESS_WIFI_STATE
            // and ACCESS_COARSE_LOCATION are granted.
            boolean grant = permissionState == PackageManager.PERMISSION_GRANTED
                    && permissionCoarse == PackageManager.PERMISSION_GRANTED;
            if (optionOpen && grant) {
                WifiManager wifi = (WifiManager) AdmAdConfig.getInstance().getContext().getApplicationContext()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (null != wifi) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (null != info) {
                        res.ssid = info.getSSID();
                        res.macAddress = info.getMacAddress();
                        res.bssid = info.getBSSID();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Plain holder for the three values read in getWifiInfo; a null field means that value was not
     * read.
     */
    public static class WifiInfoData {

        public String ssid;

        public String macAddress;

        public String bssid;
    }
}
