/*
 * Routes a notification or shortcut launch to the screen named by the integer "type" extra, after
 * a short splash. initData reads the launching intent, reports an "opens_to_foreground" event, and
 * builds two intents: the destination and the main screen. After SPLASH_TIME milliseconds a posted
 * runnable starts both together and finishes this activity. The runnable reads the intent fields
 * that initData sets, and both finish and onDestroy remove it from the handler so it cannot fire
 * later.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.FcmTopicUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.install.analysis.AnalysisActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.notification.flashlight.activity.FlashlightActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NotifySplashActivity extends BaseActivity {
    public static final int SPLASH_TYPE_MAIN = 0;
    public static final int SPLASH_TYPE_HIBOARD = 1;
    public static final int SPLASH_TYPE_CLEAN = 2;
    public static final int SPLASH_TYPE_SECURITY = 3;
    public static final int SPLASH_TYPE_CHARGING_SETTING = 4;
    public static final int SPLASH_TYPE_INSTALL = 5;
    public static final int SPLASH_TYPE_AUTO_SECURITY = 6;
    public static final int SPLASH_TYPE_INSTALL_SETTING = 7;
    public static final int SPLASH_TYPE_FLASHLIGHT = 8;
    public static final int SPLASH_TYPE_CHANGE_LANGUAGE = 9;

    /**
     * Delay in milliseconds before launchRunable runs; it is public and not final, so other code
     * can change it.
     */
    public static long SPLASH_TIME = 600;

    public static final String SPLASH_TYPE = "type";
    public static final int SPLASH_TYPE_MEDIAS = 10;
    public static final int SPLASH_TYPE_SEARCH = 11;

    private Handler handler = new Handler();
    private Intent targetIntent;
    private Intent mainIntent;
    private int splashType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_splash);

        // A launch from the recent-apps list replays the old intent, so its extras are cleared;
        // "type" then reads as 0 and the main screen opens instead of the old destination.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            getIntent().replaceExtras(new Bundle());
        }
        initData();
        // This runs after initData, so the "alive_status" value in sendPointEvent is the one from
        // before this launch.
        CleanApplication.setAliveStatus(true);
    }

    private void initData() {
        EventBus.getDefault().post(new InitMainUIEvent());
        AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_HomePage_New,false,true);

        Intent temp = getIntent();
        // A missing extra gives 0, which is SPLASH_TYPE_MAIN.
        splashType = temp.getIntExtra(SPLASH_TYPE, 0);
        Log.e("lyr", "splashType" + splashType);

        sendPointEvent(temp);

        // Types with no case here, such as SPLASH_TYPE_AUTO_SECURITY (6), fall to default and open
        // the main screen.
        switch (splashType) {
            case SPLASH_TYPE_MAIN:
                targetIntent = new Intent(this, CleanApplication.mMainClass);
                break;
            case SPLASH_TYPE_HIBOARD:
                targetIntent = new Intent(this, HiboardUnifiedActivity.class);
                break;
            case SPLASH_TYPE_CLEAN:
                targetIntent = new Intent(this, CleanActivity.class);
                break;
            case SPLASH_TYPE_SECURITY:
                targetIntent = new Intent(this, SimpleCloudScanActivity.class);
                break;
            case SPLASH_TYPE_INSTALL:
                targetIntent = new Intent(this, AnalysisActivity.class);
                break;
            case SPLASH_TYPE_CHARGING_SETTING:
                targetIntent = new Intent(this, ChargingImproverSettingActivity.class);
                break;
            case SPLASH_TYPE_INSTALL_SETTING:
                targetIntent = new Intent(this, NotificationSettingActivity.class);
                targetIntent.putExtra("from", "notice");
                break;
            case SPLASH_TYPE_FLASHLIGHT:
                targetIntent = new Intent(this, FlashlightActivity.class);
                break;
            case SPLASH_TYPE_CHANGE_LANGUAGE:
                // Changing the language also refreshes the five home-screen widgets, so their text
                // is redrawn in the new language.
                targetIntent = new Intent(this, CleanApplication.mMainClass);
                CleanToolUtils.updateStorageWidget(this);
                CleanToolUtils.updatePhoneWidget(this);
                CleanToolUtils.updateBatteryWidget(this);
                CleanToolUtils.updateBoostWidget(this);
                CleanToolUtils.updateTemperatureWidget(this);
                break;
            case SPLASH_TYPE_MEDIAS:
                targetIntent = new Intent(this, CleanApplication.mMainClass);
                targetIntent.putExtra("main_tab", 1);
                targetIntent.putExtra("show_medias", true);
                break;
            case SPLASH_TYPE_SEARCH:
                targetIntent = new Intent(this, CleanApplication.mMainClass);
                targetIntent.putExtra("main_tab", 2);
                targetIntent.putExtra("show_search", true);
                break;
            default:
                targetIntent = new Intent(this, CleanApplication.mMainClass);
                break;
        }

        if (targetIntent == null) {
            return;
        }

        // setFlags replaces any flags set earlier with NEW_TASK alone.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every extra of the launching intent is copied last, so a same-named key there overrides
        // one set above. For example, a "from" extra in the launch intent replaces "notice" for
        // SPLASH_TYPE_INSTALL_SETTING.
        targetIntent.putExtras(temp);

        mainIntent = new Intent(this, CleanApplication.mMainClass);
        // For the media and search types, only targetIntent carries the tab, so the main screen
        // underneath keeps its default tab.
        if (splashType != SPLASH_TYPE_MEDIAS && splashType != SPLASH_TYPE_SEARCH) {
            mainIntent.putExtra("main_tab", 0);
        }
        handler.postDelayed(launchRunable, SPLASH_TIME);
    }

    private void sendPointEvent(Intent intent) {
        HashMap<String, String> map = new HashMap<>();
        // The raw value, which may be null, is what goes to FcmTopicUtils, before the mapping
        // below.
        String fromTemp = intent.getStringExtra("come_from");
        FcmTopicUtils.updateFromCount(this, fromTemp);
        String from = "others";
        if (!TextUtils.isEmpty(fromTemp)) {
            Log.e("=====from",fromTemp);
            // Notification-popup sources collapse to "notice" and notification-bar sources to
            // "noticebar"; any other non-empty value is reported unchanged.
            switch (fromTemp) {
                case "optimize":
                case "notiybar":
                case "notifiy":
                case "notice_uninstall_click":
                case "pop_from_saver":
                case "pop_from_clean":
                case "pop_from_boost":
                case "pop_from_cpu":
                case "pop_from_security":
                case "pop_from_uninstall":
                case "pop_from_install":
                case "pop_from_charge":
                    fromTemp = "notice";
                    break;
                case "from_notification_saver":
                case "from_notification_clean":
                case "from_notification_booster":
                case "from_notification_cpu":
                case "from_notification_security":
                    fromTemp = "noticebar";
                    break;
                default:
                    break;
            }

        } else {
            fromTemp = from;
        }

        // The mapped source is reported only when the intent carries source bounds. For example,
        // come_from "pop_from_clean" with bounds gives from="notice", and without bounds it gives
        // "others".
        boolean isNotify = intent.getSourceBounds() != null;

        map.put("from", isNotify ? fromTemp : from);
        map.put("alive_status", CleanApplication.isAliveStatus() + "");

        TrackEvent.sendNewEvent(this, "opens_to_foreground", map);
    }


    /**
     * Runs once after the splash delay; both intents must exist and the activity must not be
     * finishing.
     */
    public Runnable launchRunable = new Runnable() {
        @Override
        public void run() {
            if (mainIntent != null && targetIntent != null && !isFinishing()) {
                // mainIntent is listed first, so it sits under the destination, and Back from the
                // destination returns to the main screen.
                startActivities(new Intent[]{mainIntent, targetIntent});
                NotifySplashActivity.this.finish();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Removing the runnable here stops a second launch if finish is called before the delay
        // ends.
        handler.removeCallbacks(launchRunable);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchRunable);
        super.onDestroy();
    }
}
