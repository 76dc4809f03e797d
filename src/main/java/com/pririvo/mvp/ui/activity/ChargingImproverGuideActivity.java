/*
 * Shows a centred guide popup that offers to turn on the charging improver. Closing it only
 * dismisses it. OK starts ChargingImproverActivity in a new task, closes the guide, turns the
 * improver switch on and stores that the guide should no longer be shown. The back key is
 * swallowed, so only these two buttons leave the guide.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;

public class ChargingImproverGuideActivity extends MobBaseActivity{
    private View charging_improver_guide_close;
    private View charging_improver_guide_ok;
    /**
     * This holds the activity itself; it is used as the context for the launch and the preference
     * writes.
     */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext =this;
        setContentView(R.layout.activity_charging_improver_guide);
        initStyle();
        charging_improver_guide_close = findViewById(R.id.charging_improver_guide_close);
        charging_improver_guide_close.setOnClickListener(v -> finish());
        charging_improver_guide_ok = findViewById(R.id.charging_improver_guide_ok);
        charging_improver_guide_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference writes come after finish(), which only schedules the close, so
                // they still run in this same click.
                openChargingImproverActivity(mContext);
                finish();
                Preferences.setChargingImproverSwitch(mContext,true);
                Preferences.setChargeImproveGuideShouldShow(mContext,false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored while this guide is shown
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openChargingImproverActivity(Context mContext) {
        Intent intent = new Intent(mContext, ChargingImproverActivity.class);
        // NEW_TASK is set so the popup starts in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void initStyle() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        // Only the gravity changes, so the window keeps the size its theme gives it, unlike the
        // other popups that set a width.
        getWindow().setAttributes(p);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    }


}
