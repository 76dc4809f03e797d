package com.pririvo.mvp.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryListenerTest {

    @Test
    public void batteryBroadcastsReachTheirCallbacks() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder calls = new StringBuilder();
        new BatteryListener(context).register(new BatteryListener.BatteryStateListener() {
            public void onStateOkay() { calls.append("okay "); }
            public void onStateLow() { calls.append("low "); }
            public void onStateChanged(int batteryPct) { calls.append(batteryPct).append(' '); }
            public void onStatePowerConnected() { calls.append("plugged "); }
            public void onStatePowerDisconnected() { calls.append("unplugged "); }
        });

        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("50 low plugged okay unplugged ", calls.toString());
    }
}
