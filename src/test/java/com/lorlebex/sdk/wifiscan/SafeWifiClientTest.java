package com.lorlebex.sdk.wifiscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeWifiClientTest {

    @Test
    public void scanSortsAndFlagsOpenNetworks() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:01", "[ESS]", -90, 2412),
                ShadowScanResult.newInstance("Airport", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60, 2462)));
        SafeWifiClient client = new SafeWifiClient.Builder().setContext(app).build();
        List<String> seen = new ArrayList<>();
        client.setSafeWifiCallBack(list -> {
            for (WifiData data : list) {
                seen.add(data.getSSID() + (data.isSafe() ? "" : " (open)"));
            }
        });
        client.update();
        // the shadow gives every network the same signal level: the order is then by name
        assertEquals(Arrays.asList("Airport", "Cafe (open)", "Home"), seen);
    }
}
