/*
 * Shows a battery result screen along one of two paths, chosen by the "FROM" referrer extra. For
 * the install or uninstall referrer, it plays a timed 1 to 100 percent count. For any other
 * referrer, it asks BatteryManager for a score and, when the score is below 100, scans apps and
 * runs an optimization while updating the percentage and the battery view. onCreate binds the
 * views, reads the referrer, wires the close button and then starts one path. Every path ends in
 * showResult, which fades in the close icon and then the result text. Delayed work goes through
 * the shared mHandler, which is emptied in onDestroy.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.battery.BatteryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.pririvo.R;

import java.util.HashMap;
import java.util.List;

public class HiboardBatteryResultActivity extends HiboardResultBaseActivity {
    /**
     * Intent extra key for the second launch argument; it is read back only on the uninstall path,
     * where it is used as the app name in the completion text.
     */
    private static final String KEY_EXTRA = "key_extra";
    /**
     * Along with REFERRER_UNINSTALL_TIP, these are the only referrer values that make isExtraWay
     * true and send onCreate to doExtraWay instead of the battery scan.
     */
    public static final String REFERRER_INSTALL_TIP = "install_tip";
    public static final String REFERRER_UNINSTALL_TIP = "uninstall_tip";
    /**
     * Created during construction on the main thread, so delayed Runnables posted here update
     * views on that thread.
     */
    private Handler mHandler = new Handler();
    private HiboardResultBatteryView mBatteryView;
    private TextView mDescText;
    private TextView mNumberText;
    private TextView mResultText;
    private ImageView mCloseImg;
    private Guideline mGuideline;
    /**
     * Created once per activity and passed as the time controller to the optimization call in
     * optBattery.
     */
    private TimeController mOptTimeController = new TimeController.MoreTimeController(7, 50, 1500);

    private boolean mCleared = false;
    /**
     * Set only in initBattery, so it stays null on the install and uninstall paths;
     * scanningBattery and optBattery are reached only after initBattery has set it.
     */
    BatteryManager mBatteryManager;
    private boolean mNeedShowNative = false;
    private boolean mShowedNative = false;
    private boolean mWaitBackNative = false;
    private boolean mNeedShowInterstitial = false;
    private boolean mShowedInterstitial = false;

    /**
     * Sends only the referrer; an install or uninstall referrer gets the animated path, and any
     * other value gets the battery score path.
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, HiboardBatteryResultActivity.class);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    /**
     * extraData: only used for the uninstall_tip source, carries the uninstalled app name
     */
    public static void launch(Context context, String from, String extraData) {
        // Same as the two-argument launch, but also stores extraData under KEY_EXTRA for
        // doExtraWay to read.
        Intent intent = new Intent(context, HiboardBatteryResultActivity.class);
        intent.putExtra("FROM", from);
        intent.putExtra(KEY_EXTRA, extraData);
        context.startActivity(intent);
    }

    private static boolean isExtraWay(String from) {
        // TextUtils.equals accepts null, so a missing or empty referrer returns false here and the
        // activity falls through to initBattery.
        return TextUtils.equals(from, REFERRER_INSTALL_TIP)
                || TextUtils.equals(from, REFERRER_UNINSTALL_TIP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches this content;
        // initEvent in turn needs mCloseImg bound.
        setContentView(R.layout.activity_hiboard_battery_result);
        initViews();
        // Returns null when there is no intent or the referrer is empty, which isExtraWay treats
        // as the battery path.
        String from = sendPvEvent();
        initEvent();
        if (isExtraWay(from)) {
            doExtraWay(from);
        } else {
            initBattery();
        }

    }

    private void doExtraWay(String from) {
        // Number and description appear at full opacity at once here, while the battery path fades
        // them in only once scanning reports progress.
        mNumberText.setAlpha(1f);
        mDescText.setAlpha(1f);
        if (REFERRER_INSTALL_TIP.equals(from)) {
            mDescText.setText(R.string.install_app_scanning);
            ValueAnimator ani = ValueAnimator.ofInt(1, 100);
            ani.setInterpolator(new DecelerateInterpolator());
            // The install count runs 3500 ms and the uninstall count 4500 ms; both decelerate, so
            // most of the numbers pass early.
            ani.setDuration(3500);
            ani.addUpdateListener(animation -> {
                int val = (int) animation.getAnimatedValue();
                // A value of 42 is shown as "42 %", with a space, unlike the "42%" written during
                // optimization.
                mNumberText.setText(val + " %");
            });
            ani.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The same completion also runs on cancel, so a cancelled count still ends on
                    // the finished screen.
                    showCompleted(getString(R.string.finish), getString(R.string.install_app_scan_complete));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    showCompleted(getString(R.string.finish), getString(R.string.install_app_scan_complete));
                }
            });
            ani.start();
        } else if (REFERRER_UNINSTALL_TIP.equals(from)) {
            // Read once before the animator starts, so both listener callbacks capture the same
            // value.
            String appName = getIntent().getStringExtra(KEY_EXTRA);
            mDescText.setText(R.string.uninstalled_dialog_cleaning);
            ValueAnimator ani = ValueAnimator.ofInt(1, 100);
            ani.setInterpolator(new DecelerateInterpolator());
            ani.addUpdateListener(animation -> {
                int val = (int) animation.getAnimatedValue();
                mNumberText.setText(val + " %");
            });
            ani.setDuration(4500);
            ani.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The message is the app name, a space and the cleaned label; a name of "Maps"
                    // gives "Maps " followed by that label.
                    showCompleted(getString(R.string.hiboard_boost_optimal), appName + " " + getString(R.string.cleaned));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    showCompleted(getString(R.string.hiboard_boost_optimal), appName + " " + getString(R.string.cleaned));
                }
            });
            ani.start();
        }
    }


    private String sendPvEvent() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String from = intent.getStringExtra("FROM");
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        new HashMap<>().put("from", from);
        return from;
    }


    private void initViews() {
        mBatteryView = findViewById(R.id.hiboard_result_battery_view);
        mDescText = findViewById(R.id.text_hiboard_result_battery_desc);
        mNumberText = findViewById(R.id.text_hiboard_result_battery_number);
        mResultText = findViewById(R.id.text_hiboard_result_battery_result);
        mCloseImg = findViewById(R.id.img_hiboard_result_battery_close);
        mGuideline = findViewById(R.id.guide_line);
    }

    private void initEvent() {
        mCloseImg.setOnClickListener(v -> onBackPressed());
    }

    private void initBattery() {
        mBatteryManager = BatteryManager.getInstance(mContext);
        mBatteryManager.getScore(mContext, new IDataResult<Integer>() {
            @Override
            public void onSuccess(Context context, Integer score) {
                // A full score of 100 skips scanning and shows the optimal result after 2000 ms;
                // any lower score starts the scan.
                if (score == 100) {
                    showOptimal(2000);
                } else {
                    scanningBattery(context);
                }
            }

            @Override
            public void onError(Context context, int code, String msg) {
                // A failed score lookup shows the optimal result sooner, after 500 ms.
                showOptimal(500);
            }

            @Override
            public void onComplete(Context context) {

            }
        });
    }

    /**
     * Used only by doExtraWay; it runs at once, without endNumber, so the description stays
     * visible showing desc.
     */
    private void showCompleted(String result, String desc) {
        mResultText.setText(result);
        mBatteryView.endBattery();
        mNumberText.setText("");
        mDescText.setText(desc);
        showResult();

    }

    private void showOptimal(long delay) {
        // Runs on mHandler, so a pending call is dropped if the activity is destroyed first; the
        // number and description are emptied and then faded out by endNumber.
        mHandler.postDelayed(() -> {
            String str = getString(R.string.hiboard_battery_optimal);
            mResultText.setText(str);
            mBatteryView.endBattery();
            mNumberText.setText("");
            mDescText.setText("");
            endNumber();
            showResult();
        }, delay);
    }

    private void scanningBattery(Context context) {
        mBatteryManager.scanning(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void onScanStart(Context context) {

            }

            @Override
            public void onScanning(Context context, int index, int totalCount, int progress,
                                   Long currentUnit, Long totalUnit, AppClearInfo data) {
                // Each progress callback restarts the fade-in toward full opacity, so repeated
                // calls keep both views at alpha 1.
                mDescText.animate().alpha(1f).start();
                mNumberText.animate().alpha(1f).start();
            }

            @Override
            public void onScanned(Context context, int count, Long totalSize, List<AppClearInfo> list) {
                // No apps found, whether the list is null or empty, is treated like a full score:
                // the optimal result after 2000 ms.
                if (list == null || list.size() == 0) {
                    showOptimal(2000);
                } else {
                    optBattery(context, list);
                }
            }

            @Override
            public void onScanOneStart(Context context, int index, int totalCount, int progress, Long totalUnit, AppClearInfo data) {

            }

        }, new IDataResult<List<AppClearInfo>>() {
            @Override
            public void onSuccess(Context context, List<AppClearInfo> data) {

            }

            @Override
            public void onError(Context context, int code, String msg) {
                // A scan failure shows the optimal result after 500 ms, the same as a failed score
                // lookup.
                showOptimal(500);
            }

            @Override
            public void onComplete(Context context) {

            }
        }, null);
    }

    private void optBattery(Context context, List<AppClearInfo> list) {


        mBatteryManager.optimization(context, list, new IExecListener<AppClearInfo, Long>() {
            @Override
            public void onStart(Context context, Long startUnit, Long needOptUnit) {

            }

            @Override
            public void onProgress(Context context, int position, int total, int progress, Long itemUnit, Long operatedUnit, Long totalUnitToOpt, AppClearInfo data) {
                // Each optimized item's package name is passed to the battery view, while progress
                // is written as "N%" with no space.
                mBatteryView.addClearingApp(data.getPackageName());
                String num = progress + "" + "%";
                mNumberText.setText(num);
            }

            @Override
            public void onSuccess(Context context, Long endUnit, Long optimalTime, Long operatedUnit) {
               // One minute gives "1 min", and 2 or more give "N mins"; 0 also takes the singular
               // form, "0 min". A line break separates this from the label.
               String des = optimalTime >= 2 ? optimalTime + " mins\n" : optimalTime + " min\n";
                String s = getString(R.string.hiboard_battery_result);
                String text = des + s;
                SpannableString word = new SpannableString(text);
                // The cast applies to the float size before the integer math, so a size of 40.9 px
                // becomes 40 * 5 / 8 = 25 px.
                int ts = (int) mResultText.getTextSize() * 5 / 8;
                // The span runs from where the label starts to the end, so only the label is
                // shrunk and the minutes line keeps the full text size.
                word.setSpan(new AbsoluteSizeSpan(ts), text.indexOf(s), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mResultText.setText(word);
            }

            @Override
            public void onError(Context context, int code, String msg) {

            }

            @Override
            public void onComplete(Context context) {
                // Completion, not onSuccess, triggers the end state: the battery view stops, the
                // percentage fades out and the result is revealed.
                mBatteryView.endBattery();
                endNumber();
                showResult();
            }


        }, mOptTimeController);

    }

    private void endNumber() {
        // Fades the number and the description together, linearly from 1 to 0 over 240 ms.
        ValueAnimator endAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(240);
        endAnim.setInterpolator(new LinearInterpolator());
        endAnim.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(alpha);
            mDescText.setAlpha(alpha);
        });
        endAnim.start();
    }

    private Runnable mShowResultAnim = new Runnable() {
        @Override
        public void run() {
            // Fades the result text in, linearly from 0 to 1 over 300 ms.
            ValueAnimator resultShowAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
            resultShowAnim.setInterpolator(new LinearInterpolator());
            resultShowAnim.addUpdateListener(animation -> {
                float a = (float) animation.getAnimatedValue();
                mResultText.setAlpha(a);

            });
            resultShowAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            resultShowAnim.start();
        }
    };

    private void showResult() {
        // Opacity is set to 0 before the icon is made visible, so it never flashes at full
        // opacity; it then fades to 0.8 over 1000 ms.
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000).start();
        // The 1100 ms delay starts the result fade just after the 1000 ms close-icon fade has
        // finished.
        mHandler.postDelayed(() -> mShowResultAnim.run(), 1100);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on mHandler, including delayed
        // showOptimal and result-fade Runnables.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
