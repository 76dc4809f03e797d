/*
 * Shows the analysis result for one app from an AnalysisAppBean passed in as a Parcelable extra.
 * onCreate finishes at once when the extra is missing; otherwise it inflates the layout, bumps
 * usage counters and topic subscriptions, fills the views, shows a native banner ad and sends
 * tracking events. The views are filled only when the bean carries a SenstiveApp, and the security
 * flag picks both the description text and whether the uninstall button shows. Every click goes
 * through one onClick, which closes the page or opens notification settings, the
 * sensitive-permission detail page or the system uninstall screen.
 */
package com.pririvo.install.analysis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CustomTypefaceSpan;
import com.pririvo.app.utils.FcmTopicUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.senstivepermission.detail.SenstiveDetailActivity;
import com.pririvo.install.util.ListUtils;
import com.pririvo.locker.AppLockUtils;
import com.pririvo.mvp.ui.activity.NotificationSettingActivity;

import java.util.HashMap;

public class AnalysisResultActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = AnalysisResultActivity.class.getSimpleName();
    private ImageView appIcon;
    private TextView appSize;
    private TextView appVersion;
    private TextView normalCount;
    private TextView sensitiveCount;
    private TextView sensitiveButton;
    private TextView appTiltle;
    private TextView securityDesc;
    private TextView uninstall;
    private ImageView securityIcon;
    private TextView cacheSize;
    private TextView folderDesc;
    private AnalysisAppBean analysisAppBean;
    public static final String EXTRA_DATA = "extra_data";

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the given Context is not an Activity, such as a
     * service or receiver context.
     */
    public static void launcher(Context activity, AnalysisAppBean analysisAppBean) {
        Intent intent = new Intent(activity, AnalysisResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DATA, analysisAppBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analysisAppBean = getIntent().getParcelableExtra(EXTRA_DATA);
        // A missing or unparcelable bean ends the page before any layout, counter or tracking work
        // is done.
        if (analysisAppBean == null) {
            Log.d(TAG, "analysisAppBean==null直接返回: ");
            finish();
            return;
        }
        setContentView(R.layout.activity_analysis_result);
        // Each shown result adds one to the stored install-function counter, starting from 0,
        // before the topic helpers read the usage data.
        int installTimes = Preferences.getInt(this, "function_times_install", 0);
        Preferences.putInt(this, "function_times_install", installTimes + 1);
        FcmTopicUtils.updateFunctionTimes(this);
        FcmTopicUtils.updateFunctionPeriod(this);
        initView();
        initAd();
        HashMap<String, String> map = new HashMap<>();
        map.put("from", "install"); // 从哪个功能进入页面
        map.put("type", "install");
        TrackEvent.sendNewEvent(this, "resultpage_show", map);
        TrackEvent.sendNewEvent(this, "install_result_pv");

        Preferences.setFinishCounts(this);
        // The display time is stored and also passed to the topic subscription so both use the
        // same value.
        long latestResultTime = System.currentTimeMillis();
        Preferences.putLong(this, "latest_result_time", latestResultTime);
        FcmTopicUtils.subLatestResultDateTopic(this, latestResultTime);
    }

    private void initAd() {
        View bannerAd = AmberAds.getInstance().getNativeBannerAd(this, R.string.FM_InstallScan_Result_Native, false);
        if (bannerAd != null) {
            // A View can have only one parent, so a cached ad still attached to an earlier screen
            // is detached by clearing that parent first.
            ViewGroup viewGroup = (ViewGroup) bannerAd.getParent();
            if (viewGroup != null) {
                Log.d(TAG, "广告父布局不为空，removeAllViews: ");
                viewGroup.removeAllViews();
            }

            ViewGroup childLayout = findViewById(R.id.ad_parent);
            childLayout.setVisibility(View.VISIBLE);
            // Adding only into an empty container keeps the ad from appearing twice if this runs
            // again.
            if (childLayout.getChildCount() == 0) {
                childLayout.addView(bannerAd);
            }
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);

        appIcon = findViewById(R.id.app_icon);
        appSize = findViewById(R.id.app_size);
        appVersion = findViewById(R.id.app_version);
        normalCount = findViewById(R.id.normal_count);
        sensitiveCount = findViewById(R.id.sensitive_count);
        sensitiveButton = findViewById(R.id.sensitive_button);
        appTiltle = findViewById(R.id.app_title);
        securityDesc = findViewById(R.id.security_desc);
        uninstall = findViewById(R.id.uninstall);
        securityIcon = findViewById(R.id.security_icon);
        cacheSize = findViewById(R.id.cache_size);
        folderDesc = findViewById(R.id.folder_desc);

        // Without a SenstiveApp every view keeps its layout defaults and the sensitive and
        // uninstall buttons get no click listener.
        if (analysisAppBean != null && analysisAppBean.getSenstiveApp() != null) {
            appIcon.setImageDrawable(
                    AppLockUtils.getAppIcon(this, analysisAppBean.getSenstiveApp().getPkgName())
            );
            appTiltle.setText(analysisAppBean.getSenstiveApp().getAppName());
            // The value is appended after the label text already set in the layout, separated by a
            // space.
            appSize.setText(appSize.getText() + " " + analysisAppBean.getSize());
            appVersion.setText(appVersion.getText() + " " + analysisAppBean.getVersionName());

            // An empty or null list shows 0 rather than failing on size.
            int size = ListUtils.isEmpty(analysisAppBean.getSenstiveApp().getSenstivePermissionList()) ? 0 : analysisAppBean.getSenstiveApp().getSenstivePermissionList().size();
            sensitiveCount.setText(String.valueOf(size));
            normalCount.setText(String.valueOf(analysisAppBean.getSenstiveApp().getNomarlPermissionCount()));
            sensitiveButton.setOnClickListener(this);

            boolean security = analysisAppBean.isSecurity();

            if (security) {

                // The name goes into the format string with a leading space; the bold span covers
                // only the name's own characters found by indexOf, so a name "Foo" found at index
                // 10 is bolded from 10 to 13.
                String descText = getString(R.string.security_no_virus, " " + analysisAppBean.getSenstiveApp().getAppName());
                String appName = analysisAppBean.getSenstiveApp().getAppName();
                int start = descText.indexOf(appName);
                int end = start + appName.length();
                SpannableStringBuilder spannableString = new SpannableStringBuilder(descText);
                spannableString.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                securityDesc.setText(spannableString);

            } else {
                // Same bolding as the passing branch, using the warning text instead of the
                // no-virus text.
                String descText = getString(R.string.security_desc, " " + analysisAppBean.getSenstiveApp().getAppName());
                String appName = analysisAppBean.getSenstiveApp().getAppName();
                int start = descText.indexOf(appName);
                int end = start + appName.length();
                SpannableStringBuilder spannableString = new SpannableStringBuilder(descText);
                spannableString.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                securityDesc.setText(spannableString);

            }

            // The uninstall button appears only when the scan did not pass.
            uninstall.setVisibility(security ? View.GONE : View.VISIBLE);
            uninstall.setOnClickListener(this);

            securityIcon.setImageDrawable(getDrawable(security ? R.mipmap.ic_analysis_security_safe : R.mipmap.ic_analysis_security));

            cacheSize.setText(analysisAppBean.getCacheSize());
            folderDesc.setText(analysisAppBean.getPath());

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {

            finish();

        } else if (id == R.id.setting) {

            openNotificationSettingActivity();

        } else if (id == R.id.sensitive_button) {

            // The detail page receives the same SenstiveApp whose list produced the sensitive
            // count above.
            SenstiveDetailActivity.launch(this, analysisAppBean.getSenstiveApp());

        } else if (id == R.id.uninstall) {

            uninstallApp(this, analysisAppBean.getSenstiveApp().getPkgName());

        }
    }

    private void openNotificationSettingActivity() {
        Intent intent = new Intent(this, NotificationSettingActivity.class);
        intent.putExtra("from", "install_result");
        startActivity(intent);
    }

    private void uninstallApp(Context context, String packageName) {
        try {
            // Uri.fromParts builds a package:<name> URI, the form ACTION_DELETE uses to pick the
            // app to remove; any exception while starting the screen is ignored, so a failed
            // launch leaves the page unchanged.
            Uri uri = Uri.fromParts("package", packageName, null);
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

}
