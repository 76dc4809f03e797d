package com.lorlebex.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lorlebex.sdk.wifiscan.WifiData;

import java.util.List;

/**
 * On a Wi-Fi connect, broadcasts the network's SSID, encryption and secure flag to receivers in
 * this app only.
 */
public class ServiceWifiChange extends IntentService {

    public ServiceWifiChange() {
        super("ServiceWifiChange");
    }

    public ServiceWifiChange(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // get NetworkInfo object from the network state broadcast intent
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Disconnect events and intents without network info are ignored.
        if (networkInfo != null && networkInfo.isConnected()) {
            WifiData wifiData = new WifiData();
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiSsid = wifiInfo.getSSID();
            if (wifiSsid != null) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                String capabilities = "";
                if (scanResults != null) {
                    for (ScanResult scanResult : scanResults) {
                        // getSSID wraps the name in double quotes and scan results do not, so the
                        // quotes are stripped before comparing. The first match wins.
                        if (scanResult.SSID.equals(wifiSsid.replace("\"", ""))) {
                            capabilities = scanResult.capabilities;
                            break;
                        }
                    }
                }
                // A network is secure only when capabilities names an encryption or authentication
                // scheme. When no scan result matched, capabilities stays empty and the network
                // counts as not secure.
                boolean isSecure = capabilities.matches(".*(WEP|WPA|PSK|EAP|SAE|OWE).*");
                wifiData.setSSID(wifiSsid);
                wifiData.setState(isSecure);
                wifiData.setEncryption(capabilities);
                Intent broadCastIntent = new Intent("com.lorlebex.cloudscan.SAFE_WIFI");
                broadCastIntent.putExtra("SafeWifiResult", wifiData);
                broadCastIntent.putExtra("AppId", getPackageName());
                broadCastIntent.setPackage(getPackageName());
                sendBroadcast(broadCastIntent);
                new StringBuilder("send Wifi Detection Broadcast: ").append(wifiData.getSSID());
            }
        }
    }

    /**
     * True only when an active network exists and reports CONNECTED. A missing ConnectivityManager
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }
}
