package com.lorlebex.sdk.wifiscan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.lorlebex.sdk.data.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans nearby Wi-Fi networks and hands the list to a callback, either once through update or
 * every 5 seconds through PeriodicWifiScan.
 */
public class SafeWifiClient {
    private Context context;
    private Handler handler;
    private PeriodicWifiScan scheduler;
    private String token;
    private String deviceId;
    private SafeWifiCallBack callBack;

    /**
     * Values are saved under keys that ServiceApkUpload and ServiceBk read later. The timeouts
     * saved are always the builder defaults, 5000 and 7000 ms, because the builder has no setters
     * for them.
     */
    private SafeWifiClient(Builder builder) {
        context = builder.context;
        token = builder.token;
        deviceId = builder.deviceId;
        handler = builder.handler;
        DataUtils.saveStringValue(builder.context, "client_token", builder.token);
        DataUtils.saveIntValue(builder.context, "client_connection_timeout", builder.connectionTimeout);
        DataUtils.saveIntValue(builder.context, "client_socket_timeout", builder.socketTimeout);
        DataUtils.saveStringValue(builder.context, "client_device_id", builder.deviceId);
    }

    public static class Builder {
        private Context context;
        private String token;
        private String deviceId;
        int connectionTimeout = 5000;
        int socketTimeout = 7000;
        /**
         * new Handler() binds to the looper of the thread creating the Builder, so that thread
         * needs a looper. Periodic scans run on it.
         */
        private Handler handler = new Handler();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SafeWifiClient build() {
            return new SafeWifiClient(this);
        }

    }

    /**
     * Returns an empty list when Wi-Fi setup or starting the scan fails; otherwise it returns one
     * entry per scan result.
     */
    public List<WifiData> performWiFiScan(Context context) {
        List<WifiData> scanResultsList;
        WifiManager wifiManager;
        Collections.emptyList();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.getConnectionInfo();
        List<ScanResult> scanResults;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        Map<String, String> savedPassword = new HashMap<String, String>();
        if (configuredNetworks != null) {
            for (int i = 0; i < configuredNetworks.size(); i++) {
                WifiConfiguration config = configuredNetworks.get(i);
                // Keys are SSIDs without quotes. A network with no pre-shared key maps to "",
                // which counts as not saved-secured below.
                if (config.preSharedKey == null) {
                    savedPassword.put(config.SSID.replace("\"", ""), "");
                    new StringBuilder("config.SSID = ").append(config.SSID.replace("\"", ""));
                    new StringBuilder("PASSWORD").append(config.preSharedKey);
                } else {
                    savedPassword.put(config.SSID.replace("\"", ""), config.preSharedKey);
                    new StringBuilder("config.SSID = ").append(config.SSID.replace("\"", ""));
                    new StringBuilder("PASSWORD").append(config.preSharedKey);
                }

            }
        }
        try {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }

            // getScanResults returns the last completed scan, which may predate this request.
            if (!wifiManager.startScan()) {
                return new ArrayList<WifiData>();
            }
            scanResults = wifiManager.getScanResults();
            scanResultsList = new ArrayList<WifiData>();

        } catch (Exception e) {
            return new ArrayList<WifiData>();
        }
        try {
            for (ScanResult scanResult : scanResults) {
                WifiData data = new WifiData();
                data.setSSID(scanResult.SSID);
                data.setBSSID(scanResult.BSSID);
                data.setSpeed(0);
                data.setEncryption(scanResult.capabilities);
                // Maps RSSI into five buckets, from 0 (weakest) to 4.
                int signalStrength = WifiManager.calculateSignalLevel(scanResult.level, 5);
                data.setSignalStrength(signalStrength);
                data.setIP("");
                data.setCapabilities(scanResult.capabilities);
                boolean state = scanResult.capabilities.matches(".*(WEP|WPA|PSK|EAP|SAE|OWE).*");
                data.setState(state);

                new StringBuilder("scanResult.SSID = ").append(scanResult.SSID).append(" "). append(scanResult.BSSID);
                data.setSavedSecured(false);
                // Saved-secured only when this SSID was saved with a non-empty key.
                if (savedPassword.get(scanResult.SSID) != null) {
                    data.setSavedSecured(!savedPassword.get(scanResult.SSID).isEmpty());
                }
                // Done after the saved-key lookup, so networks with blank names still use their
                // real SSID for that lookup.
                if (scanResult.SSID == null || scanResult.SSID.trim().equals("")) {
                    data.setSSID("***");
                }
                data.setFrequency(scanResult.frequency);
                data.setLevel(scanResult.level);
                scanResultsList.add(data);
            }
            // Sort by SSID and BSSID, then by signal strength
            Collections.sort(scanResultsList, new Comparator<WifiData>() {
                @Override
                public int compare(WifiData w1, WifiData w2) {
                    int ssidCompare = w1.getSSID().compareTo(w2.getSSID());
                    if (ssidCompare == 0) {
                        return w1.getBSSID().compareTo(w2.getBSSID());
                    }
                    return ssidCompare;
                }
            });
            // Collections.sort is stable, so the final order is strongest signal first, with ties
            // kept in the SSID-then-BSSID order from the first sort.
            Collections.sort(scanResultsList);

        } catch (Exception ex) {
        }
        // An exception while building or sorting returns whatever was collected up to that point.
        return scanResultsList;
    }

    public void setSafeWifiCallBack(SafeWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Scans synchronously on the calling thread. setSafeWifiCallBack must have been called first.
     */
    public void update() {
        List<WifiData> resultsList = performWiFiScan(this.context);
        this.callBack.onWifiUpdate(resultsList);
    }

    public static String getVersion() {
        return "4.1.14.20181212";
    }

    /**
     * The first scan runs after 1 ms and then every 5000 ms, on the builder's handler.
     */
    public void wifiScan() {
        scheduler = new PeriodicWifiScan(this, this.handler);
    }

    /**
     * Does nothing if wifiScan was never called.
     */
    public void stop() {
        if (scheduler != null) {
            scheduler.cancel();
        }
    }
}
