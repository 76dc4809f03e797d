/*
 * Shows notification switches in a RecyclerView and writes each toggle back to Preferences.
 * installVerCompliance, set in initView, picks the layout. When it is true, a master "all" row
 * (type 1) comes first and, only while it is on, four child rows follow. When it is false, seven
 * individual rows appear with no master row. A toggle reaches updateState through the adapter's
 * child-click listener, which persists it by notify type and reports a user property: one property
 * per switch outside compliance mode, or one combined five-digit string inside it. onDestroy logs
 * the stored switch states, and an InitMainUIEvent from EventBus closes the screen.
 */
package com.pririvo.mvp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.pririvo.R;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.setting.NotificationSettingAdapter;
import com.pririvo.mvp.ui.activity.setting.NotificationSettingBean;
import com.pririvo.mvp.ui.activity.setting.NotifySettingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationSettingActivity extends BaseActivity {

    /**
     * Rows currently shown, in adapter order; the child-click listener indexes into it by adapter
     * position, so it must change together with the adapter's data, as updateAllState does through
     * setList.
     */
    private List<NotificationSettingBean> settingBeanList = new ArrayList<>();
    /**
     * One bean per notify type, built once in initData and reused whenever the list is rebuilt, so
     * a child's switch state survives being hidden and shown again by the master row.
     */
    private NotificationSettingBean cpuReminder, junkReminder, boostBean, chargingReminder, batteryReminder, securityReminder, appAnalysisReminder, uninsgtallReminder;
    private NotificationSettingBean allNotiyBean;
    /**
     * Decided once in initView; it selects the row set, the item decoration and which analytics
     * property is reported.
     */
    private boolean installVerCompliance;
    private NotificationSettingAdapter notificationSettingAdapter;
    private RecyclerView mListRv;
    /**
     * Intent extra key, also reused as the parameter key of the install_setting_pv event.
     */
    public static final String FROM = "from";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // initView must come before initData, because initData reads mListRv and
        // installVerCompliance, both set in initView.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_setting_notification);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.notification_setting_title);
        TrackEvent.sendSensitivityEvent(this, "setting_notification_pv");
        mListRv = findViewById(R.id.notify_setting_list);
        installVerCompliance = CleanToolUtils.isInstallVerOverCompliance(this);

        String from = getIntent().getStringExtra(FROM);
        // install_setting_pv is sent only when a non-empty "from" extra is present and compliance
        // mode is off.
        if (!TextUtils.isEmpty(from) && !installVerCompliance) {
            HashMap<String, String> params = new HashMap<>();
            params.put(FROM, from);
            TrackEvent.sendNewEvent(this, "install_setting_pv", params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The snapshot is read from Preferences, not from the beans; it covers boost, battery,
        // junk, cpu, security and the "uninstall_switch" value (sent as "install", default true),
        // but not charging or analysis.
        HashMap<String, String> params = new HashMap<>();
        params.put("boost", String.valueOf(Preferences.getBoostSwitch(NotificationSettingActivity.this)));
        params.put("battery", String.valueOf(Preferences.getBatterySwitch(NotificationSettingActivity.this)));
        params.put("junk", String.valueOf(Preferences.getCleanSwitch(NotificationSettingActivity.this)));
        params.put("cpu", String.valueOf(Preferences.getCpuSwitch(NotificationSettingActivity.this)));
        params.put("security", String.valueOf(Preferences.getSecuritySwitch(NotificationSettingActivity.this)));
        params.put("install", String.valueOf(Preferences.getBoolean(NotificationSettingActivity.this, "uninstall_switch", true)));
        TrackEvent.sendSensitivityEvent(this, "setting_notification_ondestroy", params);
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The master switch counts as on when nothing has been stored yet.
        boolean allSwitchState = Preferences.getBoolean(NotificationSettingActivity.this, "notification_all_switch", true);

        // Notify types used by updateState: 1 all, 2 boost, 3 junk, 4 cpu, 5 battery, 6 security,
        // 7 analysis, 8 charging, 9 uninstall. All nine beans are built in both modes, even those
        // the chosen mode never lists.
        allNotiyBean = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(1)
                .setSettingTile(getString(R.string.notification_setting_all))
                .setSettingDes(getString(R.string.notification_setting_all_des))
                .setSwitchState(allSwitchState)
                .build();

        boostBean = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(2)
                .setSettingTile(getString(R.string.notification_setting_boost))
                .setSettingDes(getString(R.string.notification_setting_boost_des))
                .setSwitchState(Preferences.getBoostSwitch(NotificationSettingActivity.this))
                .build();

        junkReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(3)
                .setSettingTile(getString(R.string.notification_setting_junk))
                .setSettingDes(getString(R.string.notification_setting_junk_des))
                .setSwitchState(Preferences.getCleanSwitch(NotificationSettingActivity.this))
                .build();

        batteryReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(5)
                .setSettingTile(getString(R.string.notification_setting_battery))
                .setSettingDes(getString(R.string.notification_setting_battery_des))
                .setSwitchState(Preferences.getBatterySwitch(NotificationSettingActivity.this))
                .build();

        cpuReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setSettingTile(getString(R.string.notification_setting_cpu))
                .setSettingDes(getString(R.string.notification_setting_cpu_des))
                .setNotifyType(4)
                .setSwitchState(Preferences.getCpuSwitch(NotificationSettingActivity.this))
                .build();

        chargingReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(8)
                .setSettingTile(getString(R.string.setting_charging_improver_des))
                .setSettingDes(getString(R.string.charging_reminder_des))
                .setSwitchState(Preferences.getChargingImproverSwitch(NotificationSettingActivity.this))
                .build();

        securityReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(6)
                .setSettingTile(getString(R.string.notification_setting_Security))
                .setSettingDes(getString(R.string.notification_setting_Security_des))
                .setSwitchState(Preferences.getSecuritySwitch(NotificationSettingActivity.this))
                .build();

        appAnalysisReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(7)
                .setSettingTile(getString(R.string.notification_setting_analysis_title))
                .setSettingDes(getString(R.string.notification_setting_analysis_desc))
                .setSwitchState(Preferences.getAnalysisSwitch(NotificationSettingActivity.this))
                .build();

        uninsgtallReminder = new NotificationSettingBean.Builder()
                .setInstallVerCompliance(installVerCompliance)
                .setNotifyType(9)
                .setSettingTile(getString(R.string.notification_setting_uninstall))
                .setSettingDes(getString(R.string.notification_setting_uninstall_des))
                .setSwitchState(Preferences.getBoolean(NotificationSettingActivity.this, "uninstall_switch", true))
                .build();

        // In compliance mode with the master switch off, the list holds only the master row; with
        // it on, it holds five rows in the same order that updateAllState rebuilds. Outside
        // compliance mode there are seven rows, with neither the master nor the uninstall row.
        if (installVerCompliance) {
            settingBeanList.add(allNotiyBean);
            if (allSwitchState) {
                settingBeanList.add(boostBean);
                settingBeanList.add(junkReminder);
                settingBeanList.add(appAnalysisReminder);
                settingBeanList.add(uninsgtallReminder);
            }
        } else {
            settingBeanList.add(boostBean);
            settingBeanList.add(junkReminder);
            settingBeanList.add(cpuReminder);
            settingBeanList.add(batteryReminder);
            settingBeanList.add(chargingReminder);
            settingBeanList.add(securityReminder);
            settingBeanList.add(appAnalysisReminder);
        }
        notificationSettingAdapter = new NotificationSettingAdapter(this);
        notificationSettingAdapter.addData(settingBeanList);
        // Only the switch view is registered for child clicks, so the listener fires for switch
        // taps, and the instanceof check narrows the view to SwitchCompat.
        notificationSettingAdapter.addChildClickViewIds(R.id.switchcompat_setting_notificaiton_boost);
        mListRv.addItemDecoration(new NotifySettingDecoration(this, installVerCompliance));
        notificationSettingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view instanceof SwitchCompat) {
                NotificationSettingBean notificationSettingBean = settingBeanList.get(position);
                // The switch's checked state after the tap is copied into the bean's builder
                // before it is saved, so the bean and Preferences stay in step.
                notificationSettingBean.builder.setSwitchState(((SwitchCompat) view).isChecked());
                updateState(notificationSettingBean);
            }
        });
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        mListRv.setAdapter(notificationSettingAdapter);

    }

    private void updateState(NotificationSettingBean notificationSettingBean) {
        int notifyType = notificationSettingBean.builder.getNotifyType();
        // A master toggle first rebuilds the visible list and then falls into the switch below to
        // save "notification_all_switch"; turning it off hides the child rows but leaves their own
        // stored values unchanged.
        if (notifyType == 1) {
            updateAllState(notificationSettingBean.builder.isSwitchState());
        }

        boolean switchState = notificationSettingBean.builder.isSwitchState();

        switch (notifyType) {
            case 1:
                Preferences.putBoolean(NotificationSettingActivity.this, "notification_all_switch", switchState);

                break;
            case 2:
                // Outside compliance mode each switch reports its own property; inside it, the
                // combined property is sent after the switch instead.
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_boost", String.valueOf(switchState));
                }
                Preferences.setBoostSwitch(NotificationSettingActivity.this, switchState);
                break;
            case 3:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_junk", String.valueOf(switchState));
                }
                Preferences.setCleanSwitch(NotificationSettingActivity.this, switchState);
                break;
            case 4:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_cpu", String.valueOf(switchState));
                }
                Preferences.setCpuSwitch(NotificationSettingActivity.this, switchState);
                break;
            case 5:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_battery", String.valueOf(switchState));
                }
                Preferences.setBatterySwitch(NotificationSettingActivity.this, switchState);
                break;

            case 6:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_security", String.valueOf(switchState));
                }
                Preferences.setSecuritySwitch(NotificationSettingActivity.this, switchState);
                break;
            case 7:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_app_analysis", String.valueOf(switchState));
                }
                Preferences.setAnalysisSwitch(NotificationSettingActivity.this, switchState);
                break;
            case 8:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_charging", String.valueOf(switchState));
                }
                Preferences.setChargingImproverSwitch(NotificationSettingActivity.this, switchState);
                break;
            case 9:
                if (!installVerCompliance) {
                    FirebaseEvent.getInstance().updateUserProperty("settings_app_uninstall", String.valueOf(switchState));
                }
                Preferences.putBoolean(NotificationSettingActivity.this, "uninstall_switch", switchState);
                break;
        }
        // In compliance mode every toggle, including the master, resends the combined property.
        if (installVerCompliance) {
            updateNotifyProperty();
        }
    }

    private void updateAllState(boolean b) {
        // Rebuilt in the same order as initData's compliance branch, so positions match the first
        // render.
        settingBeanList.clear();
        settingBeanList.add(allNotiyBean);
        if (b) {
            settingBeanList.add(boostBean);
            settingBeanList.add(junkReminder);
            settingBeanList.add(appAnalysisReminder);
            settingBeanList.add(uninsgtallReminder);
        }
        // setList hands the rebuilt rows to the adapter so that its positions line up with
        // settingBeanList again.
        notificationSettingAdapter.setList(settingBeanList);
    }

    private void updateNotifyProperty() {
        StringBuffer sb = new StringBuffer();
        // Reads the in-memory bean states, which initData seeded from Preferences and each toggle
        // updates through the builder.
        int allNotiySwitchState = allNotiyBean.builder.isSwitchState() ? 1 : 0;
        int boostSwitch = boostBean.builder.isSwitchState() ? 1 : 0;
        int junkSwitch = junkReminder.builder.isSwitchState() ? 1 : 0;
        int aalysisSwitch = appAnalysisReminder.builder.isSwitchState() ? 1 : 0;
        int uninstallSwitch = uninsgtallReminder.builder.isSwitchState() ? 1 : 0;
        sb.append(allNotiySwitchState)
                .append(boostSwitch)
                .append(junkSwitch)
                .append(aalysisSwitch)
                .append(uninstallSwitch);
        // Five digits in the order all, boost, junk, analysis, uninstall; for example, everything
        // on except junk gives "11011". A child hidden while the master is off still contributes
        // its last state.
        String value = sb.toString();
        Log.e("NotifyCompliance", "updateNotifyProperty: " + value);
        FirebaseEvent.getInstance().updateUserProperty("notification_setting", value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent initMainUIEvent) {
        // Runs on the main thread; the EventBus registration is released in onDestroy once the
        // activity is finished.
        finish();
        Log.e("dev2", "updateNotifyProperty: " + this.getClass().getName());
    }
}
