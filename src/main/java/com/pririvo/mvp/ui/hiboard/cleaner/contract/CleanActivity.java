/*
 * Runs the junk scan and clean screen: it checks storage permission, starts the scan, reflects
 * reported sizes and progress in the header and list, then hands off to CleanResultActivity once
 * cleaning ends or nothing was found. The CleanContract.UI callbacks move currentState from
 * SCANING to SCAN_RESULT to CLEANING, and back presses read that state to pick an exit dialog or a
 * plain exit. A handler message posted 15 seconds after permission is known stops a scan that runs
 * too long, and a scan completion cancels it. If no activity is counted as live when a result is
 * ready, the launch is deferred to onResume through isHomedWhenCleanFinished.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.permissions.PermissionCallbacks;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.event.UpdateRootEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.dialog.OnActionListener;
import com.pririvo.mvp.ui.dialog.ScanExitDialog;
import com.pririvo.mvp.ui.hiboard.base.ProgressState;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.utils.StoreUtils;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.permission.StoragePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanActivity extends BaseActivity implements CleanContract.UI, View.OnClickListener {

    public static final String FROM_NOTIFICATION = "s_noti_click";
    /**
     * Static, so it is shared by every instance; set to the current time when cleaning runs or
     * when a scan finds nothing.
     */
    public static long mLastCleanTimestamp;
    private static boolean scanCompleted = false;
    private CleanContract.Presenter mPresenter;
    private RecyclerView mExpandListView;
    /**
     * Last size passed to refreshDisplay; saved to Preferences when cleaning starts, handed to the
     * result screen, and decides the scan_result tracking value.
     */
    private long cleanSize = 0;
    private TextView mKeyButton;
    private RelativeLayout mPermissionLayout;
    private ProgressBar mProgressBar;
    private TextView mProgressTex;
    private ValueAnimator mProgressAnimator;
    private TextView mUnitTex;
    private TextView mSizeTex;
    private View mDisplayView;
    private LinearLayout warning;
    private String come_from;
    /**
     * Page label sent with ProcessFinishEvent on exit; moves from clean_scanning to scanresult to
     * clean_cleaning.
     */
    private String currentPage = "clean_scanning";
    private boolean hasSendScanEvent = false;
    private ProgressState currentState = ProgressState.SCANING;

    private CleanPresenter cleanPresenter;
    /**
     * Kept across recreation through onSaveInstanceState, so a second pass without permission
     * finishes instead of asking again.
     */
    private boolean isPermissionDialogShowing;
    /**
     * Makes animate2End run at most once, whether reached by completion or by a scan error.
     */
    private boolean isPerformed = false;
    /**
     * refreshDisplay enables the button for a non-empty list only after this is true, so the
     * button stays off while scanning.
     */
    private boolean mHadScanCompleted = false;
    /**
     * Set by the timeout handler and reported as end_reason timeOut in the scan end event.
     */
    private boolean isAutoStopScan = false;
    /**
     * Kept by the dialog show and dismiss listeners; while true, finished work does not open the
     * result screen on its own.
     */
    private boolean isExitDialogShowing;
    private long total;
    /**
     * Paths and total stored by startClean(Set, long); path goes to JunkCleanMan.prepareCachePath
     * and total is what onDialogCancle sends to the result screen.
     */
    private Set<String> path;
    private int lastVisibleItemPosition;
    private boolean mIsScrollUp;
    private String uninstallPkgName;
    private boolean hasShowExitDialog;
    AnimatorSet animatorValue;
    /**
     * State at the first exit dialog; once the state has moved past it, a later back press exits
     * without another dialog.
     */
    private ProgressState firstShowExitState;
    /**
     * Set when a result is ready but the activity count is zero; onResume then launches the result
     * screen and clears it.
     */
    private boolean isHomedWhenCleanFinished;
    /**
     * Set when back is pressed during cleaning, so cancelling the dialog still leads to the result
     * screen.
     */
    private boolean isDialogShowWhenCleanFinished;
    private long startTime;
    /**
     * Message code posted for the 15-second scan timeout and removed when the scan completes.
     */
    private final int CANCEL_CLEAN = 0;
    /**
     * Set after super.finish so an empty scan that completes later does not open the result
     * screen.
     */
    private boolean isFinished;
    private Context mContext;
    private LottieAnimationView progressBg;
    private View rl;
    /**
     * Posted on mKeyButton 1200 ms after startClean(Set, long), after the row slide-out; onBack
     * during cleaning and exit remove it, which stops the hand-off.
     */
    private Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            mLastCleanTimestamp = System.currentTimeMillis();
            JunkCleanMan.prepareCachePath(path);

            // With no counted activity the launch is deferred to onResume instead of starting from
            // the background.
            if (CleanApplication.getInstance().getActivityCount() != 0) {
                if (!isExitDialogShowing) {
                    CleanResultActivity.launch(CleanActivity.this, hasShowExitDialog, cleanSize, come_from, startTime);
                }
            } else {
                isHomedWhenCleanFinished = true;
            }
        }
    };


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a notification path, start this
     * screen; onCreate reads both extras back.
     */
    public static void launch(Context context, String comeFrom, long startTime) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("come_from", comeFrom);
        intent.putExtra("come_start_time", startTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        EventBus.getDefault().register(this);
        mContext = this;
        // Without extras come_from stays null and startTime 0, so the scan, tracking and ad setup
        // below are all skipped.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            come_from = bundle.getString("come_from", "");
            startTime = bundle.getLong("come_start_time", 0);
            uninstallPkgName = bundle.getString("remove_pkg");
            // A missing or non-positive start time falls back to now, so the reported scan
            // duration stays non-negative.
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
        }
        if (savedInstanceState != null) {
            isPermissionDialogShowing = savedInstanceState.getBoolean("permis_dialog_showing");
        }
        // The timeout is armed here only when permission already exists; otherwise
        // onPermissionGranted arms it.
        if (StoragePermission.hasStoragePermission(this)) {
            handler.sendEmptyMessageDelayed(CANCEL_CLEAN, 15 * 1000);
        }
        // The scan starts only for a non-empty origin; with no origin nothing is scanned.
        if (!TextUtils.isEmpty(come_from)) {
            sendShowEvent();
            this.currentPage = "clean_scanning";
            cleanPresenter = new CleanPresenter(this);
            startCleanJunk();
        }
        if (!TextUtils.isEmpty(come_from)) {
            if (AmberAds.getInstance().needLoadNativeAd()) {
                boolean isIconAd = false;
                int adRes = R.string.FM_Clean_Result_Native_New;
                // The home origin loads the icon style ad with the home page unit; every other
                // origin uses the clean result unit.
                if (TextUtils.equals("home", come_from)) {
                    isIconAd = true;
                    adRes = R.string.FM_HomePage_New;
                }
                AmberAds.getInstance().initBannerAndNativeAd(this, adRes, false, isIconAd);
            }
            if (AmberAds.getInstance().needLoadInterstitialAd()) {
                AmberAds.getInstance().initInterstitialAd(this, R.string.FM_Clean_Result_Interstitial_New, false);
            }
        }
    }

    /**
     * Sends a notification bar click event for that origin, then a scanning page view whenever the
     * origin maps to a tracking name.
     */
    private void sendShowEvent() {
        if (TextUtils.equals(come_from, "from_notification_clean")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "noticebar");
            TrackEvent.sendNewEvent(this, "clean_click", params);
        }
        String event = TrackEvent.getFromWhereFormat(come_from);
        if (!TextUtils.isEmpty(event)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", event);
            TrackEvent.sendNewEvent(this, "clean_scanning_pv", params);
        }
    }

    /**
     * scan_result is "true" when cleanSize is 0 or less and "false" otherwise; hasSendScanEvent
     * then keeps sendClickEvent from sending it again.
     */
    private void sendScanResultEvent() {
        String event = TrackEvent.getFromWhereFormat(come_from);
        if (!TextUtils.isEmpty(event)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", event);
            params.put("scan_result", cleanSize > 0 ? "false" : "true");
            TrackEvent.sendNewEvent(this, "clean_scanresult_pv", params);
            hasSendScanEvent = true;
        }
    }

    /**
     * Sends the scan result event first if it has not been sent yet, so the confirm click never
     * arrives without it.
     */
    private void sendClickEvent() {
        String event = TrackEvent.getFromWhereFormat(come_from);
        if (!TextUtils.isEmpty(event)) {
            if (!hasSendScanEvent) {
                sendScanResultEvent();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("from", event);
            TrackEvent.sendNewEvent(this, "clean_confirm_click", params);
        }
    }

    @Override
    public void setSupportActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // The top margin of the status bar height keeps the toolbar below the status bar.
        params.setMargins(0, ToolUtils.getStatusBarHeight(mContext), 0, 0);
        toolbar.setTitle(R.string.clean);

        toolbar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        setSupportActionBar(toolbar);
    }


    /**
     * Consumes the back key so every back press goes through onBack's dialog logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Example: back while scanning shows dialog style 1 and records SCANING; if the scan then
     * completes, the next back exits at once because the state changed. At the result stage style
     * 2 offers cleaning; during cleaning the pending hand-off is cancelled first.
     */
    private void onBack() {
        if (firstShowExitState != null && firstShowExitState != currentState) {
            exit();
            return;
        }

        if (currentState == ProgressState.SCANING) {
            showExitDialog(1, false);
            return;
        }

        if (currentState == ProgressState.SCAN_RESULT) {
            showExitDialog(2, false);
            return;
        }

        if (currentState == ProgressState.CLEANING) {
            // Stops the result screen from opening under the dialog; onDialogCancle opens it later
            // through isDialogShowWhenCleanFinished.
            mKeyButton.removeCallbacks(cleanRunnable);
            isDialogShowWhenCleanFinished = true;
            showExitDialog(1, true);
            return;
        }

        exit();
    }


    /**
     * Positive on style 2 starts cleaning and on any other style exits; negative passes the style
     * to onDialogCancle, and a back cancel passes -1 so neither style branch applies.
     */
    private void showExitDialog(final int style, boolean cleaning) {
        final ScanExitDialog exitDialog = new ScanExitDialog(this, "clean", cleaning, style, 0);
        exitDialog.setActionListener(new OnActionListener() {
            @Override
            public void onPostiveClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                if (style == 2) {
                    startClean();
                } else {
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
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExitDialogShowing = false;
            }
        });

        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                isExitDialogShowing = true;
            }
        });
        exitDialog.show();
        hasShowExitDialog = true;
        // Only the first dialog's state is kept, which is what onBack compares against.
        if (firstShowExitState == null) {
            firstShowExitState = currentState;
        }
    }

    /**
     * Declining the style 2 dialog exits; otherwise the result screen opens only when the scan
     * found nothing or cleaning was interrupted. Example: back during cleaning then negative runs
     * prepareCachePath(path) and launches with total; cancelling a scanning dialog does nothing
     * and the scan goes on.
     */
    private void onDialogCancle(int style) {
        Log.d("xzq", "total: =" + cleanSize);

        if (style == 2) {
            exit();
            return;
        }

        if ((currentState == ProgressState.SCAN_RESULT && cleanSize == 0) || isDialogShowWhenCleanFinished) {
            JunkCleanMan.prepareCachePath(path);
            if (CleanApplication.getInstance().getActivityCount() != 0) {
                CleanResultActivity.launch(this, hasShowExitDialog, total, come_from, startTime);
            } else {
                isHomedWhenCleanFinished = true;
            }
        }
    }

    /**
     * Cancels the pending hand-off before posting the exit event, so a finished clean cannot open
     * the result screen after exit.
     */
    private void exit() {
        if (mKeyButton != null) {
            mKeyButton.removeCallbacks(cleanRunnable);
        }

        //退出打点
        EventBus.getDefault().post(new ProcessFinishEvent(0, startTime, currentPage));
        come_from = "";
        finish();
    }

    /**
     * The home item finishes directly, without the exit dialog logic in onBack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views and leaves the button disabled with the scanning label until the scan
     * completes.
     */
    @Override
    public void setUpComponents(final RecyclerView.Adapter expandListAdapter) {
        mExpandListView = (RecyclerView) findViewById(R.id.expandListView);
        mKeyButton = (TextView) findViewById(R.id.oneKeyButton);
        String scanning = getString(R.string.scanning_txt) + "...";
        mKeyButton.setText(scanning);
        mKeyButton.setEnabled(false);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressTex = (TextView) findViewById(R.id.startScan);
        mSizeTex = (TextView) findViewById(R.id.sizeDisplay);
        mUnitTex = (TextView) findViewById(R.id.sizeUnit);
        mDisplayView = findViewById(R.id.cleanDisplayHeader);
        rl = findViewById(R.id.rl);
        mKeyButton.setOnClickListener(this);
        warning = (LinearLayout) findViewById(R.id.ll_warning);
        progressBg = (LottieAnimationView) findViewById(R.id.lottie_progress_bg);
        findViewById(R.id.app_trust_look).setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        RecyclerView.ItemAnimator defaultAnimator = mExpandListView.getItemAnimator();
        // Turning off change animations keeps rows from cross-fading on every item change during
        // the scan.
        if (defaultAnimator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) defaultAnimator).setSupportsChangeAnimations(false);
        }
        mExpandListView.setLayoutManager(layoutManager);
        mExpandListView.setAdapter(expandListAdapter);
    }


    @Override
    public void terminate() {
        finish();
    }

    /**
     * Fades the rl header from 1 to 0 over 3000 ms and moves the progress bar from 0 to 75 over 3
     * s; the last quarter is left for animate2End.
     */
    @Override
    public void onStartScan() {
        mExpandListView.setEnabled(false);
        animatorValue = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rl, "alpha", 1, 0);
        ObjectAnimator.ofFloat(mDisplayView, "alpha", 0, 1).setDuration(300 * 10);
        alpha.setDuration(300 * 10);
        animatorValue.play(alpha);
        animatorValue.start();

        mProgressAnimator = ValueAnimator.ofInt(0, 75);
        mProgressAnimator.addUpdateListener(
                valueAnimator -> mProgressBar.setProgress((int) valueAnimator.getAnimatedValue()));
        mProgressAnimator.setDuration(3 * 1000);
        mProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                progressBg.setVisibility(View.VISIBLE);
            }
        });
        mProgressAnimator.start();

        currentPage = "clean_scanning";
        currentState = ProgressState.SCANING;
    }

    /**
     * Cancels the timeout first so it cannot stop a finished scan. Duration is in seconds to one
     * place; a scan started 12.34 s ago reports "12.3".
     */
    @Override
    public void onCompletedScanJunk(long totalSize) {
        if (handler != null) {
            handler.removeMessages(CANCEL_CLEAN);
        }
        if (totalSize > 0) {
            mKeyButton.setText(R.string.clean_junk_btn);
        }

        currentPage = "scanresult";
        currentState = ProgressState.SCAN_RESULT;

        //扫描结果页
        TrackEvent.sendSensitivityEvent(getContext(), "clean_scanresult_pv");
        TrackEvent.sendSensitivityEvent(getContext(), "clean_scanresult_pv2", "from", this.come_from);
        HashMap<String, String> extra = new HashMap<>();
        if (isAutoStopScan) {
            extra.put("end_reason", "timeOut");
        } else {
            extra.put("end_reason", "normal");
        }
        extra.put("duration", String.format(Locale.ENGLISH, "%.1f", (System.currentTimeMillis() - startTime) / 1000f));
        TrackEvent.sendNewEvent(this, "clean_scan_end", extra);
        sendScanResultEvent();

        // An empty result skips the closing animation and goes straight to the result screen with
        // size 0, unless a dialog is up, the screen is finishing, or the launch must be deferred.
        if (totalSize <= 0) {

            mLastCleanTimestamp = System.currentTimeMillis();
            if (CleanApplication.getInstance().getActivityCount() != 0) {
                if (!isExitDialogShowing && !isFinished) {
                    CleanResultActivity.launch(this, hasShowExitDialog, 0, come_from, startTime);
                }
            } else {
                isHomedWhenCleanFinished = true;
            }
            return;
        }
        animate2End(totalSize);
    }

    /**
     * Ends the first progress run early if needed, then animates 75 to 100 over 600 ms; cancel is
     * routed to the end handler, so the bar and label always hide and the warning shows. A running
     * header fade jumps to its end; otherwise a new 600 ms fade runs.
     */
    private void animate2End(long totalSize) {
        if (isPerformed) {
            return;
        }

        isPerformed = true;
        mHadScanCompleted = true;
        mExpandListView.setEnabled(true);

        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.end();
        }

        // A zero total, as from a scan error, leaves the clean button disabled.
        if (totalSize > 0) {
            mKeyButton.setEnabled(true);
        }

        mProgressAnimator = ValueAnimator.ofInt(75, 100);
        mProgressAnimator.removeAllUpdateListeners();
        mProgressAnimator.addUpdateListener(
                valueAnimator -> mProgressBar.setProgress((int) valueAnimator.getAnimatedValue()));
        mProgressAnimator.setDuration(2 * 300);
        mProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progressBg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBar.setVisibility(View.INVISIBLE);
                mProgressTex.setVisibility(View.INVISIBLE);
                warning.setVisibility(View.VISIBLE);
            }
        });
        mProgressAnimator.start();

        if (animatorValue != null && animatorValue.isRunning()) {
            animatorValue.end();
        } else {
            animatorValue = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(rl, "alpha", 1, 0);
            alpha.setDuration(2 * 300);
            animatorValue.play(alpha);
            animatorValue.start();
        }
    }

    /**
     * May be called off the main thread, so animate2End(0) is posted to the UI thread when needed.
     */
    @Override
    public void onErrorHappenedWhenScan() {

        Runnable r = () -> animate2End(0);
        if (Looper.myLooper() != Looper.getMainLooper()) runOnUiThread(r);
        else r.run();
    }

    /**
     * Example: size 0 and not visible disables the button; a positive size enables it only after
     * the scan has completed. cleanSize follows every call, so the last call sets what is cleaned
     * and reported.
     */
    @Override
    public void refreshDisplay(long size, boolean visible,
                               long position, String groupName) {

        String str = getString(R.string.scan_progress);

        if ((size > 0) || visible) {
            if (mHadScanCompleted) {
                mKeyButton.setEnabled(true);
            }
        } else {
            mKeyButton.setEnabled(false);
        }

        if (groupName != null) {
            mProgressTex.setText(String.format(str, groupName));
        }

        SizeFormatter.UnitSize unitSize = SizeFormatter.format(size);
        cleanSize = size;
        mSizeTex.setText(unitSize.size);
        mUnitTex.setText(unitSize.unit);
    }

    /**
     * After 200 ms every visible row slides left by the screen width with an ease-out stagger, and
     * after 1200 ms cleanRunnable hands off to the result screen.
     */
    @Override
    public void startClean(Set<String> path, long total) {
        mKeyButton.setEnabled(false);
        this.total = total;
        this.path = path;

        mKeyButton.postDelayed(() -> {
            int count = mExpandListView.getChildCount();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            for (int k = 0; k < count; k++) {
                // ease-out quint stagger: f runs from -1 toward 0
                float f = (float) k / count - 1.0f;
                mExpandListView.getChildAt(k).animate().translationX(-screenWidth)
                        .setDuration(300L).setStartDelay(
                        (int) (600 * (f * f * f * f * f + 1.0f))).start();
            }
        }, 200L);

        mKeyButton.postDelayed(cleanRunnable, 1200L);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Completes a hand-off deferred while no activity was counted, using cleanSize, and clears
        // the flag so it runs only once.
        if (isHomedWhenCleanFinished) {
            CleanResultActivity.launch(this, hasShowExitDialog, cleanSize, come_from, startTime);
            isHomedWhenCleanFinished = false;
        }
    }

    @Override
    public void disableAnimation() {
        mExpandListView.setItemAnimator(null);
    }

    @Override
    public void attachPresenter(CleanContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * The enabled check drops clicks that arrive while the button is disabled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneKeyButton:
                if (!v.isEnabled()) {
                    return;
                }
                startClean();
                break;
            case R.id.app_trust_look:
                StoreUtils.goStoreSearchLorlebex(this, "CleanScanPage");
                break;
        }
    }

    /**
     * Saves cleanSize and asks the presenter to clean for this origin, then marks the CLEANING
     * state, which changes what onBack does.
     */
    private void startClean() {
        sendClickEvent();
        Preferences.setCleanSize(this, cleanSize);
        mPresenter.startClean(come_from);
        currentPage = "clean_cleaning";
        currentState = ProgressState.CLEANING;
        EventBus.getDefault().post(new MessageEvent("update"));
        NotificationUiService.start(this, "update");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context localeContext = AppLanguageUtils.attachBaseContext(newBase);
        super.attachBaseContext(localeContext);

    }

    /**
     * Clearing every handler message drops a pending timeout so it cannot reach a terminated
     * presenter.
     */
    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.terminate();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The flag is set after super.finish and read by onCompletedScanJunk.
     */
    @Override
    public void finish() {
        super.finish();
        isFinished = true;
    }

    /**
     * The permission layout covers the screen while access is requested and junkCleanUI hides it.
     */
    private void startCleanJunk() {
        mPermissionLayout = (RelativeLayout) findViewById(R.id.permission_backgroud);
        if (StoragePermission.hasStoragePermission(this)) {
            junkCleanUI();
        } else {
            mPermissionLayout.setVisibility(View.VISIBLE);
            buildRequestGrantPermission();
        }
    }

    private void junkCleanUI() {
        mPermissionLayout.setVisibility(View.GONE);
        cleanPresenter.start();
    }

    /**
     * A recreated screen that already asked and still lacks permission finishes instead of asking
     * again. Android 11 and later get a different explanation text.
     */
    private void buildRequestGrantPermission() {
        if (isPermissionDialogShowing && !StoragePermission.hasStoragePermission(this)) {
            finish();
            return;
        }
        int message;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            message = R.string.storage_permission_tip_des;
        } else {
            message = R.string.clean_permission_disable_description;
        }
        StoragePermission.requestPermission(this, message, null,
                new PermissionCallbacks() {

                    @Override
                    public void onPermissionGranted(int requestCode,
                                                    List<String> perms, boolean allGranted) {
                        TrackEvent.sendNewEvent(mContext, "fileaccess_popup",
                                "access", String.valueOf(true));
                        handler.sendEmptyMessageDelayed(CANCEL_CLEAN, 15 * 1000);
                        EventBus.getDefault().post(new UpdateRootEvent());
                        junkCleanUI();
                    }

                    @Override
                    public void onFinishPermissionRequest(int requestCode) {
                        if (requestCode != 1) {
                            cleanPresenter.terminate();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> perms, List<String> denyPerms) {
                        TrackEvent.sendNewEvent(mContext, "fileaccess_popup",
                                "access", String.valueOf(false));
                    }
                });
        // Marks the request as shown only while permission is still missing, for the check above
        // after recreation.
        if (!StoragePermission.hasStoragePermission(this)) {
            isPermissionDialogShowing = true;
        }
    }

    /**
     * InitMainUIEvent closes this screen, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent updateDate) {
        finish();
    }

    /**
     * The flag is written only when true; a missing key reads back as false in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isPermissionDialogShowing) {
            outState.putBoolean("permis_dialog_showing", isPermissionDialogShowing);
        }
    }

    // Stops the scan automatically when it runs too long
    private Handler handler = new Handler() {
        // Ignores msg.what, so any message here marks the scan as auto-stopped and calls autoStop,
        // provided a presenter has been attached.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPresenter != null) {
                isAutoStopScan = true;
                ((CleanPresenter) mPresenter).autoStop();
            }
        }
    };

    @Override
    public Activity getContext() {
        return this;
    }
}
