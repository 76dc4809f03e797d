/*
 * Shows a small top-anchored reminder window after a package install, naming the installed app.
 * The PackageInfo arrives in the "install_pkg_info" extra; without it the activity closes at once.
 * On screen it raises global flags and sends a "popup_show" event. A two-minute timer closes it if
 * the user does nothing. Each button closes the reminder first, and two of them then open
 * NotifySplashActivity with a type code: 5 for the main action, which also passes the package on,
 * and 7 for the settings icon.
 */
package com.pririvo.install.otheractivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.install.util.InstallAppUtil;
import com.pririvo.mvp.ui.activity.MobBaseActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import java.util.HashMap;
import java.util.Map;

public class AppInstallActivity extends MobBaseActivity{
    private TextView installReminderTv;
    private TextView leftActionTv;
    private TextView rightActionTv;
    private PackageInfo packageInfo;
    private View setting;
    private Handler handler = new Handler();
    /**
     * Posted in onCreate with a 120000 ms delay, so the reminder closes itself after two minutes;
     * finish and onDestroy remove it so it does not fire after the activity is gone.
     */
    private Runnable dismissRunnabe = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is pointless without the installed package, so a missing extra ends it
        // before any layout, flags or timers are set up.
        packageInfo = getIntent().getParcelableExtra("install_pkg_info");
        if (packageInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_install_reminder);
        // Set only after the null check, so a reminder that never showed leaves this flag
        // untouched; finish resets it to false.
        CleanApplication.isRemindActivityShow = true;
        initStyle();
        Constants.NOTIFICATION_VISIBLE = true;
        handler.postDelayed(dismissRunnabe, 120000);
        initView();
        Map<String, String> params = new HashMap<>();
        params.put("from", "install");
        TrackEvent.sendNewEvent(this, "popup_show", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only on API levels above P (Android 10 and up), the notification with id 108 is
        // cancelled each time the reminder comes to the foreground.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.cancel(108);
        }
    }

    /**
     * Turns the window into a banner: it is pinned to the top and is 18 dp narrower than the
     * screen. For example, a 1080 px screen at 3x density gives 1080 - 54 = 1026 px.
     */
    private void initStyle() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.TOP;
        wl.width = CleanToolUtils.screenWidth(this) - CleanToolUtils.dpToPx(18);
        getWindow().setAttributes(wl);

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, so
        // the banner does not block the rest of the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Every exit path (buttons, settings icon, auto-dismiss timer) goes through here, so the shown
     * flag is cleared and the pending timer removed in one place.
     */
    @Override
    public void finish() {
        CleanApplication.isRemindActivityShow = false;
        super.finish();
        if(handler != null) {
            handler.removeCallbacks(dismissRunnabe);
        }
    }

    /**
     * Also removes the timer here, covering destruction that did not pass through finish, such as
     * the system tearing the activity down.
     */
    @Override
    protected void onDestroy() {
        if(handler != null) {
            handler.removeCallbacks(dismissRunnabe);
        }
        super.onDestroy();
    }

    private void initView() {
        leftActionTv = findViewById(R.id.tv_install_leftactioin);
        rightActionTv = findViewById(R.id.tv_install_rightaction);
        installReminderTv = findViewById(R.id.tv_install_reminder);
        setting = findViewById(R.id.install_setting);

        // Closes the reminder before opening the settings screen, so the banner is not left over
        // the new screen.
        setting.setOnClickListener((v) -> {
            finish();
            openNotificationSettingActivity();
        });

        // The install description string is filled with the installed app's name.
        installReminderTv.setText(getString(R.string.app_install_desc, InstallAppUtil.getAppName(packageInfo)));
        leftActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first to drop the banner and its timer, then NotifySplashActivity is
                // started with type 5 and the same PackageInfo. FLAG_ACTIVITY_NEW_TASK is set on
                // the intent.
                finish();
                Intent intent = new Intent(AppInstallActivity.this, NotifySplashActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("come_from", "pop_from_install");
                intent.putExtra("install_pkg_info", packageInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // 上报埋点事件
                Map<String, String> params = new HashMap<>();
                params.put("from", "install");
                TrackEvent.sendNewEvent(CleanApplication.getContext(), "popup_click", params);
                TrackEvent.sendNewEvent(CleanApplication.getContext(), "install_click");
            }
        });
    }

    private void openNotificationSettingActivity() {
        // The settings-click event goes through sendSensitivityEvent with a single
        // "from"="install" pair rather than a params map.
        TrackEvent.sendSensitivityEvent(this, "popup_setting_click", "from", "install");
        Intent intent = new Intent(this, NotifySplashActivity.class);
        intent.putExtra("type", 7);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("come_from", "pop_from_install");
        intent.putExtra("from", "notice");
        startActivity(intent);
    }

}
