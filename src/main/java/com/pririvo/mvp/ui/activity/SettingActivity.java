/*
 * Settings screen that reads its toggles from Preferences, writes changes back and starts related
 * screens. initView wires every control: the notification switch starts NotificationUiService or
 * cancels notification 9528, the temperature-unit image flips a cached Celsius flag, and two
 * buttons create launcher shortcuts into NotifySplashActivity with the same kind of extras
 * RemindActivity sends. onActivityResult shows a whitelist count returned under the two request
 * codes.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.usermanual.UserManualActivity;
import com.pririvo.mvp.ui.hiboard.whitelist.WhiteListGuideActivity;
import com.pririvo.mvp.ui.hiboard.whitelist.boost.BoostWhiteLIstActivity;
import com.pririvo.mvp.ui.hiboard.whitelist.clean.CleanWhiteListActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.braronor.lib.notification.EzNotification;

public class SettingActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to decide which label shows the returned "count" extra.
     */
    public static final int SETTING_REQUEST_CODE_CLEAN_WHITELIST = 1001;
    public static final int SETTING_REQUEST_CODE_BOOST_WHITELIST = 1002;

    private TextView mBoostWhitelistCountTv;
    private TextView mCleanWhiteListCountTv;
    private int boostWhiteListSize = 0;
    private int cleanWhiteListSize = 0;
    /**
     * Cached copy of the Preferences unit setting; it must be loaded before initView, because
     * initView calls updateTempUnit, which reads it.
     */
    private boolean isTempUnitC;
    private ImageView mTempUnitImg;

    private View setting_charging_improver_layout;
    private View setting_notification_reminder_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        TrackEvent.sendSensitivityEvent(this, "setting_pv");
        isTempUnitC = Preferences.isTempUnitC(SettingActivity.this);
        initView();

        loadWhiteLitData();
    }

    private void initView() {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_setting);

        mBoostWhitelistCountTv = findViewById(R.id.tv_ramboost_whitelist_count);
        mCleanWhiteListCountTv = findViewById(R.id.tv_clean_whitelist_des);
        setting_charging_improver_layout = findViewById(R.id.setting_charging_improver_layout);
        setting_notification_reminder_layout = findViewById(R.id.setting_notification_reminder_layout);
        mTempUnitImg = findViewById(R.id.img_temp_unit);


        setting_charging_improver_layout.setOnClickListener((view -> openChargingImproverActivity()));
        setting_notification_reminder_layout.setOnClickListener((view -> openNotificationSettingActivity()));


        SwitchCompat notificationSwitchCompat = findViewById(R.id.switchcompat_setting_notification_toggle);
        // The switch state is set before the listener is attached, so restoring it does not write
        // Preferences or start or cancel anything.
        if (Preferences.getNotificationToggle(this)) {
            notificationSwitchCompat.setChecked(true);
        } else {
            notificationSwitchCompat.setChecked(false);
        }
        notificationSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on saves the toggle and starts NotificationUiService with "show";
                // switching off saves it and cancels notification id 9528 through EzNotification.
                if (isChecked) {
                    Preferences.setNotificationToggle(SettingActivity.this, true);
                    NotificationUiService.start(SettingActivity.this, "show");
                } else {
                    Preferences.setNotificationToggle(SettingActivity.this, false);
                    EzNotification.cancel(SettingActivity.this, 9528);
                }
            }
        });

        updateTempUnit();
        // Each tap flips the cached flag, redraws the icon, saves the new unit and then starts
        // NotificationUiService with "update", so the service runs after the preference is
        // written.
        mTempUnitImg.setOnClickListener((view -> {
            isTempUnitC = !isTempUnitC;
            updateTempUnit();
            Preferences.setTempUnitIsC(this, isTempUnitC);
            NotificationUiService.start(this, "update");
        }));

        SwitchCompat updateVirusSwitch = findViewById(R.id.switchcompat_setting_update_virus);
        updateVirusSwitch.setChecked(true);

        View addOneTapCleanButton = findViewById(R.id.setting_one_tap_clean);
        addOneTapCleanButton.setOnClickListener((view -> addCleanShortCut()));
        View addOneTapBoostButton = findViewById(R.id.setting_one_tap_boost);
        addOneTapBoostButton.setOnClickListener((view -> addBoosteShortCut()));

        findViewById(R.id.setting_user_manual).setOnClickListener((view -> UserManualActivity.launch(SettingActivity.this)));
        // The guide is started after the whitelist screen, so it opens on top of it, and only when
        // Preferences.needShowWhiteListGuide returns true.
        findViewById(R.id.setting_clean_whitelist).setOnClickListener((view -> {
            CleanWhiteListActivity.launch(this);
            if (Preferences.needShowWhiteListGuide(getApplicationContext())) {
                WhiteListGuideActivity.lanuch(this);
            }

        }));
        findViewById(R.id.setting_boost_whitelist).setOnClickListener((view -> {
            BoostWhiteLIstActivity.launch(this);
        }));
    }

    private void loadWhiteLitData() {
    }

    /**
     * Shows the selected icon when the unit is Celsius and the unselected one otherwise.
     */
    private void updateTempUnit() {
        if (isTempUnitC) {
            mTempUnitImg.setImageResource(R.mipmap.ic_temp_unit_c_selected);
        } else {
            mTempUnitImg.setImageResource(R.mipmap.ic_temp_unit_c_unselected);
        }
    }

    private void openNotificationSettingActivity() {
        Intent intent = new Intent(this, NotificationSettingActivity.class);
        startActivity(intent);
    }

    private void openChargingImproverActivity() {
        Intent intent = new Intent(this, ChargingImproverSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a launcher-category intent to NotifySplashActivity with type 1, "FROM" phone_boost,
     * "COMMAND" 5 and "come_from" shortcut, matching the type and "FROM" that RemindActivity sends
     * for boost, then passes it to CleanToolUtils.addShortIcon with the label and icon.
     */
    private void addBoosteShortCut() {
        Intent boostIntent = new Intent(Intent.ACTION_VIEW);
        boostIntent.setClass(this, NotifySplashActivity.class);
        boostIntent.putExtra("type", 1);
        boostIntent.putExtra("FROM", "phone_boost");
        boostIntent.putExtra("COMMAND", 5);
        boostIntent.putExtra("come_from", "shortcut");
        boostIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        CleanToolUtils.addShortIcon(this, getString(R.string.one_tap_boost), R.drawable.ic_launcher_boost_a, boostIntent);
    }

    private void addCleanShortCut() {
        // Calls Preferences.updateShowCleanIconTips with true before building the intent; the
        // intent uses type 2 with no "FROM" extra, as RemindActivity's clean path does, plus
        // "COMMAND" 12.
        Preferences.updateShowCleanIconTips(this, true);
        Intent cleanIntent = new Intent(Intent.ACTION_VIEW);
        cleanIntent.setClass(this, NotifySplashActivity.class);
        cleanIntent.putExtra("type", 2);
        cleanIntent.putExtra("COMMAND", 12);
        cleanIntent.putExtra("come_from", "shortcut");
        cleanIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        CleanToolUtils.addShortIcon(this, getString(R.string.one_tap_clean), R.drawable.ic_launcher_clean_a, cleanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early on a missing intent or any result other than RESULT_OK. Otherwise "count"
        // defaults to 0; for example, request code 1002 with count 4 sets the boost label to "4",
        // and other request codes change nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        Log.d("xzq", "onActivityResult: ");
        int size = data.getIntExtra("count", 0);
        if (requestCode == SETTING_REQUEST_CODE_CLEAN_WHITELIST) {
            mCleanWhiteListCountTv.setText(String.valueOf(size));
        } else if (requestCode == SETTING_REQUEST_CODE_BOOST_WHITELIST) {
            mBoostWhitelistCountTv.setText(String.valueOf(size));
        }
    }
}
