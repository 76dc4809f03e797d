/*
 * Runs a quick cloud malware scan over installed apps, animates its progress, and then shows
 * either a list of flagged apps or a clean result before handing off to a result page.
 * CloudScanManager reports through the listener, and progress and completion are re-sent as
 * mHandler messages so the display advances at a paced rate on the activity's thread. Findings
 * collect in resList and raise currentLevel. The flags needToEnd, needToYellow and needToRed are
 * applied only when the looping scan animation repeats. currentState decides which exit dialog
 * back shows, and the finish animation and an EventBus event both post toResultPageRunnable, which
 * runs at most once.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import arch.talent.supports.recycler.decoration.LinearDecoration;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.ChangeHomePageToAdPageEvent;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.event.IntersAdShowEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.Utilities;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.activity.finishguide.ResultPageFragment;
import com.pririvo.mvp.ui.dialog.OnActionListener;
import com.pririvo.mvp.ui.dialog.ScanExitDialog;
import com.pririvo.mvp.ui.hiboard.base.ProgressState;
import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import java.text.DecimalFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleCloudScanActivity extends BaseActivity {
    private LottieAnimationView animationView;
    /**
     * True while the finish animation is playing; onPause uses it to decide whether to rewind that
     * animation.
     */
    private boolean finishAnimStart = false;
    /**
     * Set when onPause rewinds the finish animation, so onResume restarts it once.
     */
    private boolean isHomeWhenFinishAnimStart = false;
    /**
     * Whether showExitDialog paused the finish animation; onDialogCancle resumes it only in that
     * case.
     */
    private boolean isFinishAnimPaused;
    /**
     * State in which the first exit dialog appeared; null until a dialog has been shown.
     */
    private ProgressState firstShowExitState;

    /**
     * scanState holds SCANING between onScanStarted and an error or finish; exit() uses it to
     * decide whether to cancel the SDK scan.
     */
    private static final int SCANING = 1; // scaning
    private static final int NO_SCAN = 0;//no scaning
    /**
     * Minimum spacing in milliseconds between displayed progress updates. Bursts of callbacks are
     * queued 200 ms apart, and completion is queued eleven steps (2200 ms) past the last pacing
     * slot.
     */
    private static final long sScanStepDuration = 200;//每一步的扫描时延
    private int scanState;
    /**
     * Background colours for the safe, suspicious and malware stages, resolved once in
     * initToolsBar.
     */
    private int malwareColor, puaColor, safeColor;

    private static final int MSG_SHOT = 0;//展示是哪个app正在扫描
    private static final int MSG_END = 2;//扫描结束，跳结果页
    /**
     * Timeout message sent 15 seconds after the scan starts. The first progress callback, an
     * error, a cancel, an interrupt or a finish removes it, so it fires only if no progress
     * arrives in that window.
     */
    private static final int AUTO_END = 3;
    /**
     * Score thresholds: 8 or more counts as malware, 6 or 7 as suspicious, and anything lower is
     * ignored. currentLevel only ever rises, so a later lower score never turns the colour back.
     */
    private final int LEVEL_MALWARE = 8, LEVEL_PUA = 6, LEVEL_BENIGN = 0;//恶意软件，可疑软件，正常软件
    private int currentLevel = LEVEL_BENIGN;

    private static final int MSG_COMPLETED = 1;//扫描结束后数据处理

    private ProgressBar mProgressBarInit;
    private LottieAnimationView finishAnimation;
    private LottieAnimationView progressBgAnimation;
    private LottieAnimationView progressBgAnimationInit;
    private ConstraintLayout initProgressLayout;
    private ConstraintLayout virusProgressLayout;
    private ProgressBar mProgressBarVirus;
    private TextView safeTextView;
    private View scanLayout;
    private TextView progressText;
    private TextView resultTitleView;
    private TextView resultDesView;
    private TextView resultScaningView;
    private TextView scanInfoView;
    private RecyclerView appListView;
    private View progressLayout;
    private View findAV;
    private AppListAdapter adapter;
    /**
     * Flagged apps found so far. The adapter is given this same list, so removals made by
     * appReceiver appear after notifyDataSetChanged.
     */
    private List<AppResultInfo> resList = new ArrayList<>();

    private TextView finishView;

    /**
     * Package names from CloudSharePreferenceFiles that are never added to resList, even when
     * their score reaches the suspicious level.
     */
    private final Set<String> whiteAppList = new HashSet<>();

    /**
     * Drives onBack's choice of exit dialog. It moves from SCANING to SCAN_RESULT, CLEANING or
     * CLEAN_RESULT, then to FINISING and FINISHED.
     */
    private ProgressState currentState = ProgressState.SCANING;

    /**
     * Pattern "0" prints the integer percent with no decimal places.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    private ColorDrawable colorDrawable;

    private View scaningView;
    private View scanResultView;

    private ActionBar actionBar;
    private Context mContext;
    private CloudScanManager cloudScanManager;

    private boolean mHadScanCompleted = false;
    private boolean isScanStart = false;
    private boolean isAutoStopScan = false;
    /**
     * Static, so every instance shares it; onCreate resets it to false. Once exit() sets it, the
     * finish animation and MSG_END close the activity instead of opening the result page.
     */
    private static boolean isClickToFinish;

    private String come_from;
    /**
     * Label of the current stage for tracking: security_initial, security_scanning,
     * security_virus_show or security_scanresult.
     */
    private String currentPage;
    private boolean scanCancel;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity, and
     * all scan callbacks re-sent here touch views there. MSG_SHOT is dropped after a cancel so
     * queued progress does not repaint a stopped scan.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOT:
                    if (!scanCancel) {
                        onScanProgress(msg.arg1, msg.arg2, (AppInfo) msg.obj);
                    }
                    break;
                case MSG_COMPLETED:
                    onScanCompleted((List<AppInfo>) msg.obj);
                    break;
                case MSG_END:
                    // Closes the activity if the user already chose to exit or it is finishing;
                    // otherwise enters FINISING and queues the result page, which
                    // toResultPageRunnable shows at most once.
                    if (isClickToFinish || isDestoryed) {
                        finish();
                    } else {
                        currentState = ProgressState.FINISING;
                        mHandler.post(toResultPageRunnable);
                    }
                    break;
                case AUTO_END://没有在预计时间内扫描到最后一个，则直接结束扫描
                    // Timeout path: hide the first-run progress, stop the SDK scan and its queued
                    // work, and mark the end reason as a timeout. It then completes as if no scan
                    // were needed, and apps already in resList are kept.
                    initProgressLayout.setVisibility(View.INVISIBLE);
                    cloudScanManager.cancelScan();
                    cloudScanManager.cancelPreparedRunnables();
                    isAutoStopScan = true;
                    needNotScan();
                    break;
            }
            return true;
        }
    });

    /**
     * Uptime in milliseconds of the last pacing slot. It is the base for spacing progress messages
     * and for the completion message time, and it uses the same clock that sendMessageAtTime
     * expects.
     */
    private long mStartTime = 0;
    private long startTime;//开始查杀的时间

    /**
     * Launch time taken from the "come_start_time" extra and passed unchanged to the result page.
     */
    private long processStartTime;

    /**
     * Read from the "needscan" extra, which defaults to true when a bundle exists. With no extras
     * at all the field stays false and the scan is skipped.
     */
    private boolean needscan;

    private boolean isFromOutApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_scan);
        // Without any extras come_from stays null and needscan stays false, so the activity goes
        // straight to needNotScan.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            come_from = extra.getString("come_from", "");
            needscan = extra.getBoolean("needscan", true);
            processStartTime = extra.getLong("come_start_time", 0);
        }
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TrackEvent.sendSensitivityEvent(this, "security_click2", "from", come_from);
        TrackEvent.sendSensitivityEvent(this, "security_scanning_pv2", "from", come_from);
        mContext = this;
        isClickToFinish = false;
        initToolsBar();
        initViews();
        initWhiteAppList();
        registerAppReceicer();
        // The manager comes from a static getInstance with the application context, so it can
        // outlive this activity; onDestroy cancels its prepared runnables.
        cloudScanManager = CloudScanManager.getInstance(getApplicationContext());
        startTime = System.currentTimeMillis();

        if (needscan) {
            // Armed before the scan starts, so a scan that never reports progress still ends after
            // 15 seconds through AUTO_END.
            mHandler.sendEmptyMessageDelayed(AUTO_END, 15 * 1000);
            cloudScanManager.startQuickScan(listener);
            // A security count of 0 selects the first-run path with the slow init progress bar.
            // Otherwise the regular progress layout and the looping scan animation start at once.
            if (Preferences.getSecurityCounts(mContext) == 0) {
                firstTimeAnimation();
            } else {
                virusProgressLayout.setVisibility(View.VISIBLE);
                initProgressLayout.setVisibility(View.GONE);
                startSafeAnimation();
            }
        } else {
            needNotScan();
        }

        //人群数据：扫描入口
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", come_from);
        params.put("function", "security");
        TrackEvent.sendNewEvent(mContext, "use_click", params);
        if (TextUtils.equals(come_from, "from_notification_security")) {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("from", "noticebar");
            TrackEvent.sendNewEvent(this, "security_click", params1);
        }
        //所有的AV扫描pv
        sendShowEvent("security_initial_pv");
        requestAd();
    }

    /**
     * Feeds onScanCompleted an empty list so the completion bookkeeping runs without scan data,
     * then overrides the state set there with CLEAN_RESULT. The finish animation is held back
     * while the exit dialog is open, and onDialogCancle starts it later because the state is
     * CLEAN_RESULT.
     */
    private void needNotScan() {
        //调用扫描结束方法
        onScanCompleted(new AbstractList<AppInfo>() {
            @Override
            public AppInfo get(int i) {
                return null;
            }

            @Override
            public int size() {
                return 0;
            }
        });
        currentState = ProgressState.CLEAN_RESULT;
        if (!isExitDialogShowing) {
            startToEndAnimation();
        }
    }

    /**
     * Sends eventName with come_from, mapped by TrackEvent.getFromWhereFormat, as the "from"
     * parameter.
     */
    private void sendShowEvent(String eventName) {
        String fromWhereFormat = TrackEvent.getFromWhereFormat(come_from);
        HashMap<String, String> params = new HashMap<>();
        params.put("from", fromWhereFormat);
        TrackEvent.sendNewEvent(this, eventName, params);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * No ads are requested when come_from marks a launch from outside the app. The interstitial is
     * requested only when a scan actually runs. The native ad uses the home page unit when opened
     * from "home" and the security result unit otherwise.
     */
    private void requestAd() {
        isFromOutApp = CleanToolUtils.isFromOutApp(come_from);
        if (isFromOutApp) {
            return;
        }
        if (needscan && AmberAds.getInstance().needLoadInterstitialAd()) {
            AmberAds.getInstance().initInterstitialAd(this
                    , R.string.FM_Security_Result_Interstitial_New, false);
            TrackEvent.sendSensitivityEvent(this, "security_interstitial_request2", "from", come_from);
        }

        if (AmberAds.getInstance().needLoadNativeAd()) {
            if (TextUtils.equals("home", come_from)) {
                AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_HomePage_New, false, true);
            } else {
                AmberAds.getInstance().initBannerAndNativeAd(this
                        , R.string.FM_Security_Result_Native_New, false);
                TrackEvent.sendSensitivityEvent(this, "security_native_request2", "from", come_from);
            }
        }
    }

    private void initViews() {
        finishAnimation = findViewById(R.id.lottie_finish);
        initProgressLayout = findViewById(R.id.layout_progress_init);
        virusProgressLayout = findViewById(R.id.layout_progress);
        progressBgAnimation = findViewById(R.id.lottie_progress_bg);
        progressBgAnimationInit = findViewById(R.id.lottie_progress_bg_init);
        mProgressBarVirus = findViewById(R.id.progressBar_virus);
        mProgressBarInit = findViewById(R.id.progressBar_virus_init);
        safeTextView = findViewById(R.id.tv_finish);

        scanLayout = findViewById(R.id.scan_layout);
        scaningView = findViewById(R.id.scaning_layout);
        scanResultView = findViewById(R.id.scan_result_layout);
        progressText = findViewById(R.id.progress_text);
        scanInfoView = findViewById(R.id.scan_info);
        appListView = findViewById(R.id.app_list);
        resultTitleView = findViewById(R.id.result_title);
        resultDesView = findViewById(R.id.result_des);
        resultScaningView = findViewById(R.id.result_scaning);
        findAV = findViewById(R.id.find_av);
        progressLayout = findViewById(R.id.progress_layout);
        finishView = findViewById(R.id.finish);
        animationView = findViewById(R.id.av_scan);
        progressText.setText(getString(R.string.scanning_txt));
    }

    /**
     * Resolves the three background colours used by changeBg, then wires the back arrow to the
     * same onBack flow as the system back key.
     */
    private void initToolsBar() {
        safeColor = getResourcesColor(R.color.btn_pressed);
        puaColor = getResourcesColor(R.color.av_pua);
        malwareColor = getResourcesColor(R.color.av_malware);

        LinearLayout titleBar = (LinearLayout) findViewById(R.id.title_bar_layout);
        titleBar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Tints the status bar on API 21 and above, and the action bar background when one is set. The
     * colour int is turned into hex and parsed back, and one ColorDrawable is reused across
     * animation frames.
     */
    private void setActionBarBg(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        if (actionBar != null) {
            int realColor = Color.parseColor("#" + Integer.toHexString(color));
            if (colorDrawable == null) {
                colorDrawable = new ColorDrawable();
            }
            colorDrawable.setColor(realColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the whitelist contents with the stored set; a null set leaves it empty.
     */
    private void initWhiteAppList() {
        whiteAppList.clear();
        Set<String> whites = CloudSharePreferenceFiles.getWhiteList(this);
        if (whites != null) {
            whiteAppList.addAll(whites);
        }
    }

    /**
     * First-run intro. After a one second delay the init bar creeps from 0 to 850 over 20 seconds,
     * which holds it short of full until onScanReady completes it. The scan animation plays once,
     * then switches to an endless loop if it ends normally, or moves to endWaitAnimation if it is
     * cancelled.
     */
    void firstTimeAnimation() {
        currentPage = "security_initial";
        TrackEvent.sendSensitivityEvent(this, "security_initial_pv2", "from", come_from);
        if (Preferences.getSecurityCounts(mContext) == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stored in the field so onScanReady can end it before animating from 850 to
                    // 1000.
                    valueAnimator = ValueAnimator.ofInt(0, 850);
                    valueAnimator.addUpdateListener(animation -> {
                        mProgressBarInit.setProgress((int) animation.getAnimatedValue());
                    });
                    valueAnimator.setDuration(20000);
                    valueAnimator.start();
                }
            },1000);
        }
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                initWaitScanAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                endWaitAnimation();
            }
        });
        animationView.playAnimation();
    }

    /**
     * Drops the intro listeners before looping, so a later cancel no longer calls
     * endWaitAnimation. Exceptions are caught and printed.
     */
    void initWaitScanAnimation() {
        try {
            animationView.removeAllAnimatorListeners();
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the scan animation once more with one fresh listener, then starts the looping scan
     * phase. Clearing listeners first means a repeated call still leaves a single end listener.
     */
    void endWaitAnimation() {
        animationView.removeAllAnimatorListeners();
        animationView.setRepeatCount(0);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startSafeAnimation();
            }
        });
        animationView.playAnimation();
    }

    /**
     * Main scan loop. onScanProgress and onScanFinished only set flags, and this listener applies
     * at most one flag per repeat: end first, then yellow, then red. Colour changes and the finish
     * animation therefore line up with loop boundaries. Example: if needToYellow and needToRed are
     * both set during one loop, this repeat turns the background yellow and the next repeat turns
     * it red.
     */
    void startSafeAnimation() {
        currentPage = "security_scanning";
        progressText.setVisibility(View.VISIBLE);
        scanInfoView.setVisibility(View.VISIBLE);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (needToEnd) {
                    //如果是一开始就不需要扫描
                    needToEnd = false;
                    currentState = ProgressState.CLEAN_RESULT;//设置状态，是扫描的结果
                    if (!isExitDialogShowing) {
                        startToEndAnimation();//绿色,执行结束动画
                    }
                } else if (needToYellow) {
                    needToYellow = false;
                    startToYellowAnimation();//黄色
                    resultScaningView.setVisibility(View.VISIBLE);
                    resultScaningView.setText(getString(R.string.av_result_scaning, resList.size()));
                } else if (needToRed) {
                    needToRed = false;
                    startToRedAnimation();//红色
                    resultScaningView.setVisibility(View.VISIBLE);
                    resultScaningView.setText(getString(R.string.av_result_scaning, resList.size()));
                }
            }
        });
        animationView.playAnimation();
        TrackEvent.sendSensitivityEvent(this, "security_scanning_pv", "case", come_from);
    }

    /**
     * Set by the scan code and cleared by the startSafeAnimation repeat listener once applied.
     */
    boolean needToEnd = false;
    boolean needToYellow = false;
    boolean needToRed = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (finishAnimStart && finishAnimation != null) {
            finishAnimation.cancelAnimation();
            finishAnimation.setFrame(0);
            isHomeWhenFinishAnimStart = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isHomeWhenFinishAnimStart && finishAnimation != null) {
            isHomeWhenFinishAnimStart = false;
            finishAnimation.playAnimation();
            finishAnimStart = true;
        }
    }

    /**
     * Switches to the finish view. When the finish animation ends, the state becomes FINISING. The
     * activity simply closes if the user already chose to exit or it is finishing. Otherwise an
     * available interstitial is shown, only while the app's activity count is non-zero, and the
     * result page follows after 500 ms, or at once with no ad.
     */
    void startToEndAnimation() {
        // Cancelling the loop and clearing its listeners stops a pending needToEnd, needToYellow
        // or needToRed flag from firing again on a later repeat.
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        progressText.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.INVISIBLE);
        finishAnimation.setVisibility(View.VISIBLE);
        virusProgressLayout.setVisibility(View.GONE);
        resultScaningView.setVisibility(View.GONE);
        safeTextView.setVisibility(View.VISIBLE);
        finishAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHadScanCompleted = true;
                finishAnimStart = false;
                currentState = ProgressState.FINISING;
                if (isClickToFinish || isDestoryed) {
                    finish();
                } else {
                    long delayToResultPage = 0;
                    if (AmberAds.getInstance().canShowInterstitialAd(
                            R.string.FM_Security_Result_Interstitial_New)
                            && CleanApplication.getInstance().getActivityCount() != 0) {
                        //不做回home键却显示插屏的情况
                        delayToResultPage = 500;
                        AmberAds.getInstance().showInterstitialAd(
                                SimpleCloudScanActivity.this, R.string.FM_Security_Result_Interstitial_New);
                        TrackEvent.sendNewEvent(mContext,
                                "ad_interstitial_show_client", "ads_id",
                                getString(R.string.FM_Security_Result_Interstitial_New));
                        TrackEvent.sendSensitivityEvent(mContext, "security_interstitial_show2", "from", come_from);
                    }
                    mHandler.postDelayed(toResultPageRunnable, delayToResultPage);
                }
            }
        });
        // finishAnimStart lets onPause rewind this animation and onResume replay it.
        finishAnimation.playAnimation();
        finishAnimStart = true;
    }

    /**
     * Both the finish animation path and IntersAdShowEvent post this runnable. hasShowResultPage
     * lets the first run open the result page and turns later runs into no-ops.
     */
    Runnable toResultPageRunnable = new Runnable() {
        @Override
        public void run() {
            if (!hasShowResultPage) {
                hasShowResultPage = true;
                showResultPage();
            }
        }
    };

    private boolean hasShowResultPage = false;

    /**
     * A scan error ends with the same finish animation as a clean scan.
     */
    void startToErrorEndAnimation() {
        startToEndAnimation();
    }

    /**
     * Fades the background from the safe colour to the suspicious colour.
     */
    void startToYellowAnimation() {
        changeBg(safeColor, puaColor);
    }

    /**
     * Fades the background from the safe colour to the malware colour.
     */
    void startToRedAnimation() {
        changeBg(safeColor, malwareColor);
    }

    /**
     * Fades from the suspicious colour to the malware colour, plays the scan animation once, then
     * loops it through startRedAnimation.
     */
    void startYellowToRedAnimation() {
        changeBg(puaColor, malwareColor);
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.setRepeatCount(0);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRedAnimation();
            }
        });
        animationView.playAnimation();
    }

    /**
     * Restarts the scan animation as an endless loop with no listeners attached.
     */
    void startRedAnimation() {
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
    }

    /**
     * Updates the progress text, bar and current item, and records flagged apps. Progress is an
     * integer percent, so total must be non-zero. For example, curPos 37 of 120 gives 3700 / 120 =
     * 30 and shows "30%", while 0 shows the scanning text instead of "0%". Packages scoring 6 or
     * more that are not whitelisted go into resList and raise currentLevel, setting needToYellow
     * or needToRed once per level.
     */
    void onScanProgress(int curPos, int total, AppInfo info) {
        int progress = curPos * 100 / total;
        progressText.setText((decimalFormat.format(progress) + "%").equals("0%") ? getString(R.string.scanning_txt) : decimalFormat.format(progress) + "%");
        mProgressBarVirus.setProgress(progress);

        String pkg = info.getPackageName();

        if (!TextUtils.isEmpty(pkg)) {
            scanInfoView.setText(pkg);

            int score = info.getScore();
            if (score >= LEVEL_PUA) {
                // A whitelisted package still appears in scanInfoView above, but it is never
                // counted or coloured.
                if (whiteAppList.contains(pkg)) {
                    return;
                }
                AppResultInfo res = new AppResultInfo(pkg, score);
                resList.add(res);
                updateScaningResult();
                // Example: a score of 9 with currentLevel 0 sets the level to 8 and needToRed. A
                // later score of 7 leaves the level at 8 and sets nothing.
                if (score >= LEVEL_MALWARE) {
                    if (currentLevel < LEVEL_MALWARE) {
                        currentLevel = LEVEL_MALWARE;
                        needToRed = true;
                    }
                } else if (currentLevel < LEVEL_PUA) {
                    currentLevel = LEVEL_PUA;
                    needToYellow = true;
                }
            }
        } else {
            // Entries without a package name show their APK path, if any, and are never scored.
            String path = info.getApkPath();
            if (!TextUtils.isEmpty(path)) {
                scanInfoView.setText(path);
            }
        }
    }

    /**
     * Shows the running count of flagged apps under the scan animation.
     */
    void updateScaningResult() {
        findAV.setVisibility(View.VISIBLE);
        resultScaningView.setVisibility(View.VISIBLE);
        resultScaningView.setText(getString(R.string.av_result_scaning, resList.size()));
    }

    private void onScanCompleted(List<AppInfo> appList) {
        onScanFinished(appList);
    }

    /**
     * Completion handler for real scans, the timeout path and the no-scan path; a null list counts
     * as empty. With flagged apps it cross-fades to the result list, titles it with the flagged
     * count and describes it with the scanned list's size. With none, it sets needToEnd so the
     * next loop repeat plays the finish animation. It also reports the time since onCreate in
     * seconds with one decimal; for example, 12345 ms gives "12.3".
     */
    void onScanFinished(List<AppInfo> appList) {
        TrackEvent.sendSensitivityEvent(mContext, "anti_virus");
        //所有的AV扫描pv
        sendShowEvent("security_scanresult_pv");
        if (appList == null) {
            appList = new ArrayList<>();
        }

        scanInfoView.setText("");
        if (resList.size() > 0) {
            currentState = ProgressState.SCAN_RESULT;
            sendShowEvent("security_virus_show");
            TrackEvent.sendSensitivityEvent(this, "security_virus_show2", "from", come_from);
            currentPage = "security_virus_show";
            showScanResultView();
            // The layout manager, adapter and item decoration are created on each call. The
            // spacing is 8 dp converted to pixels for the current display.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            appListView.setLayoutManager(layoutManager);
            adapter = new AppListAdapter();
            adapter.setDatas(resList);
            appListView.setAdapter(adapter);
            int px = Utilities.pxFromDp(8, mContext.getResources().getDisplayMetrics());
            appListView.addItemDecoration(new LinearDecoration.Builder(1)
                    .size(px)
                    .color(Color.TRANSPARENT)
                    .header(0, px)
                    .build());
            resultTitleView.setText(getString(R.string.av_result_title, resList.size()));
            resultDesView.setText(getString(R.string.av_result_des, appList.size()));
            TrackEvent.sendSensitivityEvent(mContext, "scan_virus");
        } else {
            needToEnd = true;
            currentState = ProgressState.CLEANING;
            //安全
        }
        TrackEvent.sendSensitivityEvent(this, "security_scanresult_pv", "count", String.valueOf(resList.size()));
        currentPage = "security_scanresult";
        TrackEvent.sendSensitivityEvent(this, "security_scanresult_pv2", "from", come_from);
        //人群数据：扫描完成
        HashMap<String, String> params1 = new HashMap<>();
        if (isAutoStopScan) {
            params1.put("end_reason", "timeOut");
        } else {
            params1.put("end_reason", "normal");
        }
        params1.put("duration", String.format(Locale.ENGLISH, "%.1f", (System.currentTimeMillis() - startTime) / (float) 1000));
        TrackEvent.sendNewEvent(this, "security_initial_end", params1);
    }

    /**
     * Cross-fades the scanning view out and the result view in over 800 ms. The result view
     * becomes visible on the frame whose value is exactly 0, and the scanning view is removed when
     * the value reaches 1.
     */
    private void showScanResultView() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            scaningView.setAlpha(1 - value);
            scanResultView.setAlpha(value);
            if (value == 0f) {
                scanResultView.setVisibility(View.VISIBLE);
            }
            if (value == 1f) {
                scaningView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Blocks the calling thread for the given milliseconds; an interrupt is only printed.
     */
    private void sleepTime(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * After the first exit dialog, firstShowExitState holds the state it was shown in, and once
     * the state has moved on, back exits directly. Otherwise the state picks the dialog style: 1
     * while scanning, 2 on the flagged list, and 1 with the exit flag in CLEANING or CLEAN_RESULT.
     * Any other state, such as FINISING or FINISHED, exits at once.
     */
    private void onBack() {
        if (firstShowExitState != null && firstShowExitState != currentState) {
            exit();
        } else {
            if (currentState == ProgressState.SCANING) {
                showExitDialog(1, false);
            } else if (currentState == ProgressState.SCAN_RESULT) {
                showExitDialog(2, false);
            } else if (currentState == ProgressState.CLEANING || currentState == ProgressState.CLEAN_RESULT) {
                showExitDialog(1, true);
            } else {
                exit();
            }
        }
    }


    /**
     * Records the user's exit first, so a running finish animation closes the activity instead of
     * opening the result page. In FINISING it returns without going back, leaving the pending
     * result-page runnable to run. An active scan is cancelled and further progress messages are
     * dropped.
     */
    private void exit() {
        isClickToFinish = true;
        if (currentState != null && currentState == ProgressState.FINISING) {
            return;
        }
        if (scanState == SCANING) {
            cloudScanManager.cancelScan();
        }
        if (scanState == SCANING) {
            scanState = NO_SCAN;
            scanCancel = true;
            animationView.cancelAnimation();
        }
        super.onBackPressed();
    }

    /**
     * Lists flagged apps with icon, name, risk label and an uninstall button; it holds resList by
     * reference rather than a copy.
     */
    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.VH> {

        List<AppResultInfo> appInfoList;

        public void setDatas(List<AppResultInfo> appList) {
            this.appInfoList = appList;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_app_cloudscan_result, parent, false);
            VH holder = new VH(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            final AppResultInfo info = appInfoList.get(position);
            final String ariPkg = info.getPackageName();
            holder.iconView.setImageDrawable(info.getAppIcon());
            holder.titleView.setText(info.getAppName());
            setLevel(holder.levelView, info.getScore());
            holder.uninstallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DELETE with a "package:" URI opens the system uninstall prompt;
                    // appReceiver then drops the app from the list once it is removed.
                    Intent uninstall = new Intent(Intent.ACTION_DELETE);
                    Uri uri = Uri.parse("package:" + ariPkg);
                    uninstall.setData(uri);
                    uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(uninstall);
                }
            });
        }

        /**
         * Scores under 6 hide the label; 6 or 7 get the suspicious text, colour and background,
         * and 8 or more get the dangerous ones.
         */
        private void setLevel(TextView levelView, int score) {
            if (score < LEVEL_PUA) {
                levelView.setVisibility(View.GONE);
            } else if (score < LEVEL_MALWARE) {
                levelView.setText(getString(R.string.av_level_suspicious));
                levelView.setTextColor(getResourcesColor(R.color.av_level_suspicious));
                levelView.setBackgroundResource(R.drawable.av_level_suspicious_bg);
            } else {
                levelView.setText(getString(R.string.av_level_dangerous));
                levelView.setTextColor(getResourcesColor(R.color.av_level_dangerous));
                levelView.setBackgroundResource(R.drawable.av_level_dangerous_bg);
            }
        }


        @Override
        public int getItemCount() {
            // Returns 0 until setDatas has supplied a list.
            return appInfoList != null ? appInfoList.size() : 0;
        }

        class VH extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView levelView;
            View uninstallView;

            public VH(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
                levelView = itemView.findViewById(R.id.level);
                uninstallView = itemView.findViewById(R.id.uninstall);
            }
        }
    }

    /**
     * Asks for confirmation with the app's icon and name. Only the positive button runs the given
     * listener, and back or an outside touch cannot dismiss the dialog.
     */
    void showConfimDialog(AppResultInfo info, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(mContext)
                .setIcon(info.getAppIcon())
                .setTitle(info.getAppName())
                .setMessage(R.string.av_add_whitelist_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Interpolates between two ARGB colours over 1.6 seconds and applies each frame to the scan
     * layout and to the status and action bars. The ArgbEvaluator is needed because ofInt alone
     * would interpolate the packed int as a number and pass through unrelated colours.
     */
    private void changeBg(int startColor, int endColor) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startColor, endColor);
        valueAnimator.setEvaluator(ArgbEvaluator.getInstance());
        valueAnimator.setDuration(1600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (Integer) animator.getAnimatedValue();
                scanLayout.setBackgroundColor(color);
                setActionBarBg(color);
            }
        });
        valueAnimator.start();
    }

    private int getResourcesColor(int res) {
        return getResources().getColor(res);
    }

    @Override
    protected void onDestroy() {
        cloudScanManager.cancelPreparedRunnables();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterAppReceicer();
        super.onDestroy();
    }

    /**
     * Tracks registration so register and unregister each run at most once; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mAppReceiverTag = false;

    void registerAppReceicer() {
        if (!mAppReceiverTag) {
            mAppReceiverTag = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            registerReceiver(appReceiver, filter);
        }
    }

    void unregisterAppReceicer() {
        if (mAppReceiverTag) {
            mAppReceiverTag = false;
            unregisterReceiver(appReceiver);
        }
    }

    /**
     * Keeps the flagged list in step with uninstalls. Data strings look like
     * "package:com.example.app", so substring(8) drops the eight-character "package:" prefix. The
     * loop removes the first match and breaks at once, so the list is not iterated after being
     * changed. Nothing happens before the adapter exists, that is, before results were shown.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter == null) {
                return;
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String data = intent.getDataString();
                if (!TextUtils.isEmpty(data)) {
                    String pkg = data.substring(8);
                    for (AppResultInfo info : resList) {
                        if (pkg.equals(info.getPackageName())) {
                            resList.remove(info);
                            break;
                        }
                    }
                    adapter.setDatas(resList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Set by the dialog's show and dismiss listeners; needNotScan and the scan loop hold back the
     * finish animation while it is true.
     */
    private boolean isExitDialogShowing;//退出dialog是否显示


    /**
     * Pauses the finish animation while the dialog is up and remembers doing so. For styles other
     * than 2, the positive button exits; for style 2, the positive button only dismisses and the
     * negative button exits. firstShowExitState is captured only on the first call, so onBack can
     * tell whether the state has moved on.
     */
    private void showExitDialog(final int style, boolean isExit) {
        if (finishAnimation != null && finishAnimation.isAnimating()) {
            finishAnimation.pauseAnimation();
            isFinishAnimPaused = true;
        } else {
            isFinishAnimPaused = false;
        }

        ScanExitDialog exitDialog = new ScanExitDialog(this, "security",
                isExit, style, 3);
        exitDialog.setActionListener(new OnActionListener() {
            @Override
            public void onPostiveClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                if (style != 2) {
                    exit();
                }
            }

            @Override
            public void onNegativeClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                onDialogCancle(style);
            }
        });
        exitDialog.setCancleListener(new ScanExitDialog.OnBackCancelListener() {
            @Override
            public void onCancle() {
                onDialogCancle(-1);
            }
        });
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                isExitDialogShowing = true;
                Log.d("ScanExit", "isExitDialogShowing: " + isExitDialogShowing);
            }
        });
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExitDialogShowing = false;
                Log.d("ScanExit", "isExitDialogShowing: " + isExitDialogShowing);
            }
        });
        exitDialog.show();
        if (firstShowExitState == null) {
            firstShowExitState = currentState;
        }
    }

    /**
     * Style 2 exits. Otherwise a paused finish animation is resumed, or in CLEAN_RESULT the finish
     * animation held back while the dialog was open is started now. A back-key cancel passes -1
     * and takes this path.
     */
    private void onDialogCancle(int style) {
        if (style == 2) {
            exit();
        } else {
            if (finishAnimation != null && isFinishAnimPaused) {
                finishAnimation.resumeAnimation();
            } else if (currentState == ProgressState.CLEAN_RESULT) {
                startToEndAnimation();
            }
        }
    }


    /**
     * Set by finish() rather than onDestroy, and checked so late animation and message callbacks
     * close the screen instead of showing results.
     */
    private boolean isDestoryed;

    @Override
    public void finish() {
        super.finish();
        isDestoryed = true;
    }

    /**
     * Init progress animator, shared by the first-run delayed runnable and onScanReady.
     */
    private ValueAnimator valueAnimator;

    /**
     * Queues the result page 100 ms after this event; hasShowResultPage keeps it from showing a
     * second time alongside the finish-animation path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntersAdShowEvent event) {
        mHandler.postDelayed(toResultPageRunnable, 100);
    }

    /**
     * Closes this screen whenever InitMainUIEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent event) {
        finish();
    }

    /**
     * Marks the state FINISHED. When not opened from "home", it adds ResultPageFragment into the
     * root layout, passing 3, come_from, the launch time and whether the launch came from inside
     * the app. From "home", it posts ChangeHomePageToAdPageEvent with 3 and closes this activity.
     */
    private void showResultPage() {
        currentState = ProgressState.FINISHED;
        if (!TextUtils.equals(come_from, "home")) {
            ResultPageFragment.launchResultPage(getSupportFragmentManager(), R.id.root_security_layout,
                    3, "", come_from
                    , processStartTime, !isFromOutApp);
        } else {
            EventBus.getDefault().post(new ChangeHomePageToAdPageEvent(3));
            finish();
        }
    }

    /**
     * Receives scan callbacks from CloudScanManager. Progress and completion are re-sent through
     * mHandler with delays, so the display advances at most one step per 200 ms. Start, error,
     * cancel and interrupt update state directly.
     */
    CloudScanListener listener = new CloudScanListener() {

        @Override
        public void onScanStarted() {//开始扫描
            // Resets cancellation and results for a fresh scan and sets the pacing baseline to
            // now.
            scanCancel = false;
            if (scanState != SCANING) {
                scanState = SCANING;
            }
            resList.clear();
            scanInfoView.setText(getString(R.string.av_scanning_start));
            mStartTime = SystemClock.uptimeMillis();
            sendShowEvent("security_scanning_pv");
        }

        @Override
        public void onScanReady(int total, List<PkgInfo> pkgList) {
            // First run only. Any running creep animation is ended, which jumps it to 850, and the
            // bar then animates from 850 to 1000 over one second. After one second the init layout
            // slides out, the regular layout slides in, and the intro animation is cancelled and
            // replaced through endWaitAnimation, which leads into the scan loop. Later runs
            // already started that loop in onCreate.
            if (Preferences.getSecurityCounts(mContext) == 0) {
                if (valueAnimator != null && valueAnimator.isRunning()) {
                    valueAnimator.end();
                }
                valueAnimator = ValueAnimator.ofInt(850, 1000);
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.addUpdateListener(animation -> {
                    mProgressBarInit.setProgress((int) animation.getAnimatedValue());
                });
                valueAnimator.setDuration(1000);
                valueAnimator.start();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        virusProgressLayout.setVisibility(View.VISIBLE);
                        Animation outAnimation = AnimationUtils.loadAnimation(SimpleCloudScanActivity.this, R.anim.progresslayout_down_up_out);
                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                initProgressLayout.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        Animation inAnimation = AnimationUtils.loadAnimation(SimpleCloudScanActivity.this, R.anim.progresslayout_down_up_in);
                        initProgressLayout.startAnimation(outAnimation);
                        virusProgressLayout.startAnimation(inAnimation);
                        animationView.cancelAnimation();
                        endWaitAnimation();
                    }
                }, 1000);
            }
        }

        @Override
        public void onScanProgress(int curPos, int total, AppInfo appInfo) {
            // The first progress callback disarms the 15 second timeout; isScanStart limits this
            // to one removal.
            if (!isScanStart && mHandler != null) {
                mHandler.removeMessages(AUTO_END);
                isScanStart = true;
            }
            long curTime = SystemClock.uptimeMillis();
            if (scanCancel) {
                return;
            }
            Message msg = mHandler.obtainMessage(MSG_SHOT, appInfo);
            msg.arg1 = curPos;
            msg.arg2 = total;
            // Pacing: a callback at least 200 ms after the last slot is shown at once and becomes
            // the new slot. A closer one is queued at the last slot plus 400 ms, and the slot
            // advances by 200 ms. Example: with the slot at 1000, callbacks at 1050 and 1100 are
            // queued for 1400 and 1600, leaving the slot at 1400.
            if ((curTime - mStartTime) >= sScanStepDuration) {
                mStartTime = curTime;
                msg.sendToTarget();
            } else {
                mHandler.sendMessageAtTime(msg, mStartTime + sScanStepDuration + sScanStepDuration);
                mStartTime += sScanStepDuration;
            }
        }

        @Override
        public void onScanError(int i) {
            if (mHandler != null) {
                mHandler.removeMessages(AUTO_END);
            }
            // An error ends the scan with the finish animation straight away, with no results list
            // shown.
            scanState = NO_SCAN;
            scanInfoView.setText("");
            startToErrorEndAnimation();
        }

        @Override
        public void onScanCanceled() {
            // Only flags the cancel; mHandler then ignores MSG_SHOT messages still queued.
            scanCancel = true;
            if (mHandler != null) {
                mHandler.removeMessages(AUTO_END);
            }

        }

        @Override
        public void onScanInterrupt() {//扫描中断
            scanCancel = true;
            if (mHandler != null) {
                mHandler.removeMessages(AUTO_END);
            }
        }

        @Override
        public void onScanFinished(List<AppInfo> list) {
            if (mHandler != null) {
                mHandler.removeMessages(AUTO_END);
            }
            scanState = NO_SCAN;
            // Completion is queued 2200 ms after the pacing slot, which is 2000 ms after the last
            // queued progress update, so the final updates appear before results replace them.
            Message msg = mHandler.obtainMessage(MSG_COMPLETED, list);
            mHandler.sendMessageAtTime(msg, mStartTime + sScanStepDuration + 10 * sScanStepDuration);
        }
    };
}
