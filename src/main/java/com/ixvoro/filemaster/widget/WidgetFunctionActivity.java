/*
 * Screen listing the home-screen widgets the app offers, letting the user ask the launcher to pin
 * each one. On open it logs a page view with the caller's "from" tag and clears a new-function
 * tip, choosing the tip key by whether the caller was "setting". Each add button maps to a widget
 * provider class, a "type" extra and a fixed request code, and the request goes through
 * AppWidgetManager with a broadcast to AddWidgetBroadcastReceiver as the success callback. Where
 * pinning is unsupported or refused, AddWidgetFailureDialog appears instead. The screen also
 * closes itself when an InitMainUIEvent arrives on the event bus.
 */
package com.ixvoro.filemaster.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixvoro.filemaster.R;
import com.ixvoro.filemaster.model.MediasUseWidget;
import com.ixvoro.filemaster.model.SearchUseWidget;
import com.ixvoro.filemaster.receiver.AddWidgetBroadcastReceiver;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BatteryUseWidget;
import com.pririvo.mvp.model.BoostUseWidget;
import com.pririvo.mvp.model.PhoneStatusWidget;
import com.pririvo.mvp.model.StorageUseWidget;
import com.pririvo.mvp.model.TemperatureUseWidget;
import com.pririvo.mvp.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WidgetFunctionActivity extends BaseActivity implements View.OnClickListener {

    private AppWidgetManager mAppWidgetManager;
    /**
     * Read once in initView and reused in onClick to decide the first widget's image and whether
     * its pin request carries a custom preview.
     */
    private boolean installVerOverCompliance;
    /**
     * Caller tag from the launch intent, forwarded on every pin callback intent so the receiver
     * can see where the request began.
     */
    private String from;

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, WidgetFunctionActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber below only fires while
        // the screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_widget_function);


        from = getIntent().getStringExtra("from");
        TrackEvent.sendNewEvent(this, "widget_setting_pv", "from", from);

        // A "setting" caller clears the item-level tip key; any other caller, null included,
        // clears the general one.
        if(TextUtils.equals(from, "setting")){
            Preferences.setHasNewFunctionTip(this, "new_function_widget_item", false);
        }else{
            Preferences.setHasNewFunctionTip(this, "new_function_widget", false);
        }
        Preferences.setShowNewFeaturePopup(this);

        mAppWidgetManager = AppWidgetManager.getInstance(this);
        initView();

    }

    private void initView() {
        LinearLayout parentLayout = findViewById(R.id.widget_parent_layout);
        // Top padding equal to the status bar height keeps the content clear of the status bar.
        parentLayout.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.widget));
        TextView text1 = findViewById(R.id.widget_4x1);
        text1.setText("4x1 " + getString(R.string.widget));
        TextView text2 = findViewById(R.id.widget_4x2);
        text2.setText("4x2 " + getString(R.string.widget));
        TextView text3 = findViewById(R.id.widget_2x2);
        text3.setText("2x2 " + getString(R.string.widget));

        installVerOverCompliance = CleanToolUtils.isInstallVerOverCompliance(this);
        // For this install state the first widget shows a different step image, matching the
        // different pin flow used in onClick.
        if (installVerOverCompliance) {
            ImageView image1 = findViewById(R.id.image_01);
            image1.setImageResource(R.drawable.add_to_home_01_step5);
        }

        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.widget_manually_help).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_01).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_02).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_03).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_04).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_05).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_06).setOnClickListener(this);
        findViewById(R.id.settings_add_to_home_07).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back) {
            finish();

        } else if (id == R.id.widget_manually_help) {
            WidgetManuallyActivity.launch(this, "widget setting");

        } else {// 申请添加widget
            // Pinning needs API 26 or higher and a launcher that supports pin requests; otherwise
            // the user goes straight to the failure dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    mAppWidgetManager.isRequestPinAppWidgetSupported()) {
                // Explicit broadcast to the receiver; each branch below adds a "type" extra naming
                // the widget, for example button 03 gives "widget2" with code 1003.
                Intent intent = new Intent(this, AddWidgetBroadcastReceiver.class);
                ComponentName componentName = null;
                int requestCode = 0;

                if (id == R.id.settings_add_to_home_01) {
                    intent.putExtra("type", "widget1");
                    componentName = new ComponentName(this, PhoneStatusWidget.class);
                    // Request codes differ per widget because FLAG_UPDATE_CURRENT matches
                    // PendingIntents that differ only in extras, so a shared code would let one
                    // widget's extras overwrite another's.
                    requestCode = 1001;

                    // When the install state check is false, the first widget gets a custom
                    // preview layout and returns early; when it is true it falls through to the
                    // shared request path without a preview.
                    if (!installVerOverCompliance) {
                        intent.putExtra("from", from);

                        RemoteViews preview = new RemoteViews(getPackageName(), R.layout.add_widget_to_home_change);
                        Bundle appWidgetOptions = new Bundle();
                        appWidgetOptions.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, preview);
                        PendingIntent successCallback =
                                PendingIntent.getBroadcast(this, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // The boolean result is ignored here, so a refused request in this branch
                        // shows no failure dialog, unlike the shared path.
                        mAppWidgetManager.requestPinAppWidget(componentName, appWidgetOptions, successCallback);
                        return;
                    }

                } else if (id == R.id.settings_add_to_home_02) {
                    intent.putExtra("type", "widget6");
                    requestCode = 1002;
                    componentName = new ComponentName(this, MediasUseWidget.class);

                } else if (id == R.id.settings_add_to_home_03) {
                    intent.putExtra("type", "widget2");
                    requestCode = 1003;
                    componentName = new ComponentName(this, StorageUseWidget.class);

                } else if (id == R.id.settings_add_to_home_04) {
                    intent.putExtra("type", "widget3");
                    requestCode = 1004;
                    componentName = new ComponentName(this, BoostUseWidget.class);

                } else if (id == R.id.settings_add_to_home_05) {
                    intent.putExtra("type", "widget7");
                    requestCode = 1005;
                    componentName = new ComponentName(this, SearchUseWidget.class);

                } else if (id == R.id.settings_add_to_home_06) {
                    intent.putExtra("type", "widget4");
                    requestCode = 1006;
                    componentName = new ComponentName(this, TemperatureUseWidget.class);

                } else if (id == R.id.settings_add_to_home_07) {
                    intent.putExtra("type", "widget5");
                    requestCode = 1007;
                    componentName = new ComponentName(this, BatteryUseWidget.class);
                }
                intent.putExtra("from", from);

                // Stays null only if the clicked id matched none of the add buttons, in which case
                // nothing is requested.
                if (componentName != null) {
                    requestAppWidget(componentName, intent, requestCode);
                }

            } else {// 引导失败弹窗
                showFailureDialog();
            }
        }
    }

    /**
     * 申请添加widget
     *
     * @param componentName 组件名称
     * @param intent        事件响应
     * @param requestCode   请求码
     */
    private void requestAppWidget(final ComponentName componentName, Intent intent, int requestCode) {
        // The launcher sends this broadcast only once the widget is actually pinned.
        PendingIntent successCallback =
                PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // requestPinAppWidget returns false when the launcher rejects the request, which is
        // treated the same as no pin support.
        if (!mAppWidgetManager.requestPinAppWidget(componentName, null, successCallback)) {
            showFailureDialog();
        }
    }

    /**
     * 弹出添加widget失败弹窗
     */
    private void showFailureDialog() {
        AddWidgetFailureDialog dialog = new AddWidgetFailureDialog(this);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because finish must run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent event) {
        finish();
    }

}
