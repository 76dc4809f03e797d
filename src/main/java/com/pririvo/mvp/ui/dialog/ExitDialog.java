/*
 * Builds an exit prompt for one of five tool types, each steering the user to that tool before
 * leaving. onCreate sizes the window, then initView bumps a persisted show counter. initView also
 * picks an image, action label, description format and highlighted tag from current device figures
 * for the chosen type, and logs a show event. The right button runs actionByType, which launches
 * that type's screen, logs click events and dismisses; the left button dismisses and finishes the
 * host activity. setTotalJunkSize must be called before the dialog is first shown, since initView
 * reads the size only once.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.TargetTaskFetcher;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class ExitDialog extends BaseDialog {
    /**
     * Type codes chosen at construction, which initView and actionByType switch on. Any other
     * value leaves the texts empty, skips tracking and makes the action button only dismiss.
     */
    public static final int EXIT_TYPE_CLEAN = 1;
    public static final int EXIT_TYPE_BOOST = 2;
    public static final int EXIT_TYPE_CPU_COOLER = 3;
    public static final int EXIT_TYPE_BATTERY_SAVER = 4;
    public static final int EXIT_TYPE_SECURITY = 5;
    /**
     * Held as an Activity so the left button can finish it and the action button can start screens
     * from it.
     */
    private Activity mContext;


    private ImageView mTypeImg;
    private TextView mDesTv;
    private TextView mCancelTv;
    private TextView mActionTv;
    private int exitType;
    /**
     * Read only in initView, so setTotalJunkSize must run before the first show; the default 0
     * selects the no-junk message.
     */
    private long totalJunkSize;
    /**
     * Format string for the message. tagText is substituted into it and then highlighted; when
     * tagText stays null, the message is shown unformatted.
     */
    private String desText;
    private String tagText;
    private String actionText;
    private int canStopApps;
    /**
     * The persisted show count including this showing, sent with both the show and click events.
     */
    private int showCount;
    private String functionName;

    public ExitDialog(Activity context, int exitType) {
        super(context);
        this.mContext = context;
        this.exitType = exitType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        changeSize();
        initView();
    }

    private void changeSize() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 82% of the screen width, truncated. For example, 1080px gives 885px.
            attributes.width = (int) (screenWidth * 0.82);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    private void initView() {
        // Incremented and saved on each creation, so the stored count already includes this
        // showing.
        showCount = Preferences.getExitDialogShowCount(mContext) + 1;
        Preferences.saveExitDialogShowCount(mContext, showCount);
        mTypeImg = findViewById(R.id.img_dialog_exit_clean);
        mDesTv = findViewById(R.id.tv_dialog_exit_des);
        mCancelTv = findViewById(R.id.tv_dialog_exit_leftactioin);
        mActionTv = findViewById(R.id.tv_dialog_exit_rightaction);
        mActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionByType();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then finishes the host activity, completing the exit.
                dismiss();
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });
        switch (exitType) {
            case EXIT_TYPE_CLEAN: {
                functionName = "clean";
                actionText = mContext.getString(R.string.dialog_exit_clean_action);
                if (totalJunkSize > 0) {
                    // The tag concatenates the formatted size and unit fields directly, with no
                    // separator.
                    SizeFormatter.UnitSize formatted = SizeFormatter.format(totalJunkSize);
                    tagText = formatted.size + formatted.unit;
                    desText = getContext().getString(R.string.dialog_exit_clean_des);
                } else {
                    desText = getContext().getString(R.string.exit_no_junk_tip);
                }
                mTypeImg.setImageResource(R.mipmap.ic_exit_clean_2);

            }
            break;
            case EXIT_TYPE_BOOST: {
                functionName = "boost";
                actionText = mContext.getString(R.string.dialog_exit_boost_action);
                int memoryPercent = CleanToolUtils.memoryPercentNumber(mContext);
                // Below 10 percent the tag stays unset and a different message is used; for
                // example, 45 gives the tag 45%.
                if (memoryPercent >= 10) {
                    try {
                        // Formatting with the default locale can give locale-specific digits; on
                        // any exception it falls back to plain concatenation.
                        String percent = String.format(Locale.getDefault(), "%d", memoryPercent);
                        tagText = percent + "%";
                    } catch (Exception e) {
                        tagText = memoryPercent + "%";
                    }
                    desText = getContext().getString(R.string.dialog_exit_boost_des);
                } else {
                    desText = getContext().getString(R.string.dialog_exit_boost_zero_des);
                }
                mTypeImg.setImageResource(R.mipmap.ic_exit_boost);
            }
            break;
            case EXIT_TYPE_CPU_COOLER: {
                functionName = "cpu";
                actionText = mContext.getString(R.string.dialog_exit_cpu_action);
                float cpuTemperature = CleanToolUtils.getCpuTemperature();
                // Only a reading that passes the validity check becomes a tag; otherwise the
                // fallback message shows without one.
                if (CleanToolUtils.isTemperatureValid(cpuTemperature)) {
                    tagText = Preferences.getCurrentCpuTemp(mContext, cpuTemperature);
                    desText = getContext().getString(R.string.dialog_exit_cpu_des);
                } else {
                    desText = getContext().getString(R.string.dialog_exit_cpu_zero_des);
                }
                mTypeImg.setImageResource(R.mipmap.ic_exit_cpucooler);
            }
            break;
            case EXIT_TYPE_BATTERY_SAVER: {
                canStopApps = TargetTaskFetcher.getTaskCanbeStopApps(mContext);
                functionName = "saver";
                actionText = mContext.getString(R.string.dialog_exit_battery_saver_action);
                // A count of zero or less falls back to the no-apps message with no tag.
                if (canStopApps > 0) {
                    try {
                        String percent = String.format(Locale.getDefault(), "%d", canStopApps);
                        tagText = percent;
                    } catch (Exception e) {
                        tagText = String.valueOf(canStopApps);
                    }
                    desText = getContext().getString(R.string.dialog_exit_saver_des);
                } else {
                    desText = getContext().getString(R.string.dialog_exit_saver_zero_des);
                }
                mTypeImg.setImageResource(R.mipmap.ic_exit_battery);
            }
            break;
            case EXIT_TYPE_SECURITY: {
                functionName = "security";
                actionText = mContext.getString(R.string.dialog_exit_virus_action);
                int day;
                // Seconds elapsed since install time when no scan has been recorded, or since the
                // last scan otherwise, divided by Constants.ONEDAY; the int cast drops any partial
                // day.
                if (Preferences.getSecurityTime(mContext) == 0) {//没扫描过
                    day = (int) ((System.currentTimeMillis() / 1000 - Preferences.getInstalledTime(mContext)) / (Constants.ONEDAY));
                } else {
                    day = (int) ((System.currentTimeMillis() / 1000 - Preferences.getSecurityTime(mContext)) / (Constants.ONEDAY));
                }
                // Zero or negative days show a generic scan tip with no tag. Exactly 1 day and
                // larger counts append different suffix strings to the number.
                if (day <= 0) {
                    desText = mContext.getString(R.string.virus_scan_tip);
                } else if (day == 1) {
                    tagText = day + mContext.getString(R.string.mine_clean_day_tip3);
                    desText = mContext.getString(R.string.dialog_exit_security_des);
                } else {
                    tagText = day + mContext.getString(R.string.mine_clean_day_tip2);
                    desText = mContext.getString(R.string.dialog_exit_security_des);
                }
                mTypeImg.setImageResource(R.mipmap.ic_exit_virus);

            }
            break;
        }
        if (!TextUtils.isEmpty(desText)) {
            if (!TextUtils.isEmpty(tagText)) {
                try {
                    // String.format ignores extra arguments, so a message without a placeholder
                    // shows unchanged. A bad conversion is logged and leaves the description view
                    // without the formatted text.
                    String format = String.format(desText, tagText);
                    CleanToolUtils.stringInterceptionChangeRed(mDesTv, format, tagText, "#E85454");
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            } else {
                mDesTv.setText(desText);
            }
        }
        if (!TextUtils.isEmpty(actionText)) {
            mActionTv.setText(actionText);
        }
        // functionName is set only in the five known branches, so only those types log a show
        // event.
        if (!TextUtils.isEmpty(functionName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("function", functionName);
            map.put("times", String.valueOf(showCount));
            TrackEvent.sendSensitivityEvent(mContext, "exit_guide_show", map);
        }
    }

    public void setTotalJunkSize(long totalJunkSize) {
        this.totalJunkSize = totalJunkSize;
    }

    private void actionByType() {
        String track = "";
        switch (exitType) {
            case EXIT_TYPE_CLEAN: {
                track = "clean_click";
                Intent intent = new Intent(mContext, CleanActivity.class);
                intent.putExtra("come_from", "from_exit_app_clean");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                mContext.startActivity(intent);
            }
            break;
            case EXIT_TYPE_BOOST: {
                track = "boost_click";
                HiboardUnifiedActivity.launch(mContext, "phone_boost", true, "from_exit_app_boost", System.currentTimeMillis());
            }
            break;
            case EXIT_TYPE_CPU_COOLER: {
                track = "cooler_click";
                HiboardUnifiedActivity.launch(mContext, "cpu_cooler", true, "from_exit_app_cpu", System.currentTimeMillis());
            }
            break;
            case EXIT_TYPE_BATTERY_SAVER: {
                track = "saver_click";
                Intent mineCleanIntent = new Intent(mContext, HiboardUnifiedActivity.class);
                // Unlike the other branches, this intent adds FLAG_ACTIVITY_NEW_TASK.
                mineCleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mineCleanIntent.putExtra("needscan", true);
                mineCleanIntent.putExtra("FROM", "battery_saver");
                mineCleanIntent.putExtra("come_from", "from_exit_app_saver");
                mineCleanIntent.putExtra("come_start_time", System.currentTimeMillis());
                mContext.startActivity(mineCleanIntent);
            }
            break;
            case EXIT_TYPE_SECURITY: {
                track = "security_click";
                Intent intent = new Intent(mContext, SimpleCloudScanActivity.class);
                intent.putExtra("FROM", "hiboard_click");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                // A scan count of zero forces a fresh scan; otherwise the age of the last scan
                // decides.
                if (Preferences.getSecurityCounts(mContext) == 0) {//没扫描过
                    intent.putExtra("needscan", true);
                } else {
                    // rescan when the last scan is more than 600 seconds old
                    if ((System.currentTimeMillis() / 1000 - Preferences.getSecurityTime(mContext) > 600)) {
                        intent.putExtra("needscan", true);
                    } else {
                        intent.putExtra("needscan", false);
                    }
                }
                intent.putExtra("come_from", "from_exit_app_security");
                mContext.startActivity(intent);
            }
            break;

        }

        // Two click events go out: one keyed by function and show count, and one named by the
        // per-type track with source exit.
        if (!TextUtils.isEmpty(functionName)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("function", functionName);
            map.put("times", String.valueOf(showCount));
            TrackEvent.sendSensitivityEvent(mContext, "exit_guide_click", map);
        }
        if (!TextUtils.isEmpty(track)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "exit");
            TrackEvent.sendNewEvent(mContext, track, map);
        }
        // Only dismisses; unlike the left button, it does not finish the host activity.
        dismiss();

    }
}
