/*
 * Help screen explaining how to add a widget by hand, reached from the widget settings screen or
 * the failure dialog. It logs a page view tagged with the caller's "from" value, pads its layout
 * below the status bar, swaps the second step image for one install state and closes on back or
 * when an InitMainUIEvent is posted.
 */
package com.ixvoro.filemaster.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.filemaster.R;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WidgetManuallyActivity extends BaseActivity {

    private String from;

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, WidgetManuallyActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_widget_manually);

        Intent intent = getIntent();
        // The tracking event is sent only when a launch intent is present; from stays null
        // otherwise.
        if (intent != null) {
            from = intent.getStringExtra("from");
            TrackEvent.sendNewEvent(this, "widget_add_manual_pv", "from", from);
        }
        initView();
    }

    private void initView() {
        LinearLayout parentLayout = findViewById(R.id.widget_manually_parent_layout);
        parentLayout.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.add_widget_manuall_title));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same install state check as the settings screen, so both screens show matching step
        // images.
        if (CleanToolUtils.isInstallVerOverCompliance(this)) {
            ImageView image2 = findViewById(R.id.image_02);
            image2.setImageResource(R.drawable.bg_widget_manually_step5_02);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes the guide whenever the main UI event fires, as the settings screen also does, so
     * neither is left behind it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent event) {
        finish();
    }
}
