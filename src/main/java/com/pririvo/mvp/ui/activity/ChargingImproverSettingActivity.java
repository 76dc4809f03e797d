/*
 * Shows a settings screen with a single switch for the charging improver that mirrors
 * Preferences.getChargingImproverSwitch. Every toggle writes the new state straight back. When the
 * screen is destroyed, the stored value is sent as a tracking event.
 */
package com.pririvo.mvp.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;

public class ChargingImproverSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_charging_improver);
        TextView labelTv = findViewById(R.id.toolbar_title);
        labelTv.setText(R.string.charging_improver);
        final SwitchCompat chargingImproverSwitch = findViewById(R.id.switch_charging_improver);

        // The switch state is set before the listener is attached, so this first sync does not
        // write to Preferences.
        if(Preferences.getChargingImproverSwitch(ChargingImproverSettingActivity.this)) {
            chargingImproverSwitch.setChecked(true);
        }else {
            chargingImproverSwitch.setChecked(false);
        }

        chargingImproverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Preferences.setChargingImproverSwitch(ChargingImproverSettingActivity.this, true);
                } else {
                    Preferences.setChargingImproverSwitch(ChargingImproverSettingActivity.this, false);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The value is read at destroy time, so the event reports the last stored state as "true"
        // or "false".
        TrackEvent.sendSensitivityEvent(this, "setting_chargingimprover_ondestroy", "switch", String.valueOf(Preferences.getChargingImproverSwitch(ChargingImproverSettingActivity.this)));
    }
}
