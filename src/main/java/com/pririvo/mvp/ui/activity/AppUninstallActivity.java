/*
 * Shows a centred popup after an app is removed, with the removed package name read from the
 * "remove_pkg" extra. While it is open it sets CleanApplication.isRemindActivityShow, and finish
 * clears it. A handler closes the popup after two minutes unless the user acts first. The left
 * button only dismisses it. The right button dismisses it, opens NotifySplashActivity with type 2,
 * passes the package name on, and sends tracking events.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import java.util.HashMap;

public class AppUninstallActivity extends MobBaseActivity {
    private TextView leftActionTv;
    private TextView rightActionTv;
    private TextView uninstallReminderTv;
    /**
     * Created with the activity on the main thread, so the timeout runnable runs on the main
     * looper.
     */
    private Handler handler = new Handler();
    private Runnable dismissRunnabe = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * This is null when the launching intent has no "remove_pkg" extra; the right button skips
     * forwarding it in that case.
     */
    private String uninstallPkgName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uninstallPkgName = getIntent().getStringExtra("remove_pkg");
        setContentView(R.layout.activity_uninstall_reminder);
        CleanApplication.isRemindActivityShow = true;
        initStyle();
        Constants.NOTIFICATION_VISIBLE=true;
        // 120_000 ms is two minutes, after which dismissRunnabe calls finish.
        handler.postDelayed(dismissRunnabe, 120_000);
        initView();
        HashMap<String,String> eventMap = new HashMap<>();
        eventMap.put("from","uninstall");
        TrackEvent.sendNewEvent(AppUninstallActivity.this, "popup_show", eventMap);
    }

    private void initStyle() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // The width is the screen width minus 18 dp, converted by CleanToolUtils, and the height
        // wraps the content.
        p.width = CleanToolUtils.screenWidth(this) - CleanToolUtils.dpToPx(18);
        getWindow().setLayout(p.width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(p);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the popup window go to the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 29 and above, showing the popup cancels the notification with id 100.
        if(Build.VERSION.SDK_INT>28){
            NotificationManagerCompat.from(this).cancel(100);
        }
    }

    @Override
    public void finish() {
        super.finish();
        CleanApplication.isRemindActivityShow = false;
        // Removing the timeout here keeps the pending runnable from calling finish a second time
        // after a button already closed the popup.
        if (handler != null) {
            handler.removeCallbacks(dismissRunnabe);
        }
    }

    @Override
    protected void onDestroy() {
        // This also covers destruction that did not go through finish, so no runnable keeps the
        // activity referenced.
        handler.removeCallbacks(dismissRunnabe);
        super.onDestroy();
    }

    private void initView() {
        leftActionTv = findViewById(R.id.tv_uninstall_leftactioin);
        rightActionTv = findViewById(R.id.tv_uninstall_rightaction);
        uninstallReminderTv = findViewById(R.id.tv_uninstall_reminder);
        leftActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(AppUninstallActivity.this, NotifySplashActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("come_from","pop_from_uninstall");
                intent.putExtra("come_start_time",System.currentTimeMillis());
                if (!TextUtils.isEmpty(uninstallPkgName)){
                    intent.putExtra("remove_pkg",uninstallPkgName);
                }
                // setFlags replaces all flags with NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                HashMap<String,String> eventMap = new HashMap<>();
                eventMap.put("from","uninstall");
                // The application context is used because this activity has already been told to
                // finish.
                TrackEvent.sendNewEvent(CleanApplication.getContext(), "popup_click", eventMap);
                TrackEvent.sendNewEvent(CleanApplication.getContext(), "clean_click", eventMap);
            }
        });
        String uninstallText = getString(R.string.uninstall_reminder);
        // If the string is empty, the text from the layout stays as it is.
        if (!TextUtils.isEmpty(uninstallText)){
            uninstallReminderTv.setText(uninstallText);
        }
    }
}
