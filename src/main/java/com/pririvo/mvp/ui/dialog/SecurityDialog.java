/*
 * Shows a guide dialog that invites the user to run a security scan, logging a tracking event when
 * it is created. The skip button only dismisses the dialog. The scan button logs a click event,
 * opens a screen chosen by network state, and then dismisses the dialog.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;

/**
 * Description:安全扫描引导弹窗
 */
public class SecurityDialog extends BaseDialog {
    private View security_guide_scan;
    private View security_guide_skip;

    public SecurityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security_guide);
        TrackEvent.sendSensitivityEvent(getContext(), "pageguide_security");

        //Ignore
        security_guide_skip = findViewById(R.id.security_guide_skip);
        security_guide_skip.setOnClickListener(view -> dismiss());

        //Scan
        security_guide_scan = findViewById(R.id.security_guide_scan);
        security_guide_scan.setOnClickListener(view -> startScanVirus(getContext()));
    }

    /**
     * With a network connection this opens the cloud scan activity, tagged with the launch time
     * and a "FROM" extra. Without one it falls back to MainActivity. Both intents carry
     * "come_from" = "pageguide" so the target screen can tell where the launch came from.
     */
    private void startScanVirus(Context context) {
        TrackEvent.sendSensitivityEvent(getContext(), "pageguide_security_click");
        if (NetWorkUtil.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, SimpleCloudScanActivity.class);
            intent.putExtra("come_from", "pageguide");
            intent.putExtra("come_start_time", System.currentTimeMillis());
            intent.putExtra("FROM", "hiboard_click");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("come_from", "pageguide");
            context.startActivity(intent);
        }
        // Runs after startActivity in both branches, so the dialog closes whichever screen was
        // opened.
        dismiss();
    }
}
