package com.pririvo.mvp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Turns the system's battery broadcasts into BatteryStateListener calls.
 */
public class BatteryListener {

    private Context mContext;
    private BatteryStateListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    if (level >= 0 && scale > 0) {
                        mListener.onStateChanged(level * 100 / scale);
                    }
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    mListener.onStateLow();
                    break;
                case Intent.ACTION_BATTERY_OKAY:
                    mListener.onStateOkay();
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    mListener.onStatePowerConnected();
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    mListener.onStatePowerDisconnected();
                    break;
            }
        }
    };

    public BatteryListener(Context context) {
        mContext = context;
    }

    public void register(BatteryStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        mContext.registerReceiver(mReceiver, filter);
    }

    public interface BatteryStateListener {
        void onStateOkay();

        void onStateLow();

        void onStateChanged(int batteryPct);

        void onStatePowerConnected();

        void onStatePowerDisconnected();
    }
}
