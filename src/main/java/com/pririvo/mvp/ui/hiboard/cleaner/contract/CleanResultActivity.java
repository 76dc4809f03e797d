/*
 * Runs the junk-clean screen. It plays a cleaning animation that counts up to the size passed in
 * the intent while JunkCleanMan deletes its prepared paths, then plays a finish animation, then
 * may show an interstitial and a result page. Control moves from onCreate to setUpComponents, from
 * the end of cleanLottie to startFinishAnim, and from the end of finishLottie to an MSG_COMPLETED
 * message on mHandler. From there it goes to toResultPageRunnable and showResultPage. Background
 * clean callbacks reach the views only through mHandler, and flags shared by the lifecycle, key
 * and event methods decide which animation to pause or resume and whether the result page may
 * still open.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.ChangeHomePageToAdPageEvent;
import com.pririvo.app.event.CleanSuccessEvent;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.event.IntersAdShowEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.activity.finishguide.ResultPageFragment;
import com.pririvo.mvp.ui.dialog.OnActionListener;
import com.pririvo.mvp.ui.dialog.ScanExitDialog;
import com.pririvo.mvp.ui.hiboard.base.ProgressState;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with the default EventBus between onCreate and onDestroy, so it can close on
 * InitMainUIEvent and open the result page on IntersAdShowEvent.
 */
public class CleanResultActivity extends BaseActivity {

    /**
     * Message codes for mHandler: MSG_CHECK carries a path to show in the progress text,
     * MSG_COMPLETED follows the finish animation, and MSG_FINISH hides the progress text once
     * deletion reports completion.
     */
    private static final int MSG_CHECK = 1;

    private TextView mTextSize;
    private TextView mTextUnit;
    private TextView mProgressText;

    private View cleanParent;
    private LottieAnimationView finishLottie;
    private LottieAnimationView cleanLottie;

    private TextView mResultTex;
    private View mResultParent;
    private View mNativeAdContainer;
    private CardView mCardView;
    private TextView mLorleBex;

    /**
     * Read from the "type" extra, and launches without that extra leave it 0; only 0 lets
     * MSG_COMPLETED try the interstitial.
     */
    private int cleanType = 0;
    private ScanExitDialog exitDialog;
    private ValueAnimator animator;


    private long processStartTime;
    private String currentPage;

    /**
     * Set by the finish override, not by onDestroy, so MSG_COMPLETED skips the ad and the result
     * page once finishing has begun.
     */
    private boolean isDestroyed;
    /**
     * Read from the intent; when true, the back key exits at once instead of showing the exit
     * dialog.
     */
    private boolean hasShowExitDialog;
    /**
     * Byte total from the "size" extra, with -1 stored as 0; both animations and the result text
     * format it.
     */
    private long mTotalSize;
    /**
     * Becomes FINISHED in MSG_COMPLETED, after which back exits without the dialog.
     */
    private ProgressState progressState = ProgressState.IDLE;
    private String desSize = "";

    private static final int MSG_COMPLETED = 2;
    private static final int MSG_FINISH = 3;
    /**
     * Guards toResultPageRunnable so the result page opens at most once, even though both
     * MSG_COMPLETED and IntersAdShowEvent schedule it.
     */
    private boolean hasShowResultPage;
    /**
     * Set in onCreate from the intent, and null when the intent has no COME_FROM extra.
     */
    private String comeFrom;

    /**
     * Copied from canShowAd in MSG_COMPLETED; it gates the interstitial and is also passed to the
     * result page.
     */
    private boolean isWillShowAd;

    /**
     * Finishes the caller after starting this screen; no "type" extra is sent, so cleanType stays
     * 0.
     */
    public static void launch(Activity activity, boolean hasShowExitDialog, long size, String comeFrom, long processStartTime) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("hasShowExitDialog", hasShowExitDialog);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("come_start_time", processStartTime);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Works like the other launch but sends the clean type instead of hasShowExitDialog, which
     * therefore reads as false.
     */
    public static void launch(Activity activity, long size, String comeFrom, long processStartTime, int cleanType) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("type", cleanType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("come_start_time", processStartTime);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Sends only the size and comeFrom, so the start time becomes 0. The caller is
     * left open.
     */
    public static void launch_noscan(Activity activity, long size, String comeFrom) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("COME_FROM", comeFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * Sends no extras, so size reads as 0 and the screen goes straight to the finish animation
     * with a null comeFrom; the zero transition suppresses the switch animation.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
    /**
     * Also sends no extras and, unlike the launch methods, leaves the calling context open.
     */
    public static void launchByDelieir(Context context) {
        Intent intent = new Intent(context, CleanResultActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit();
    }

    /**
     * If the finish animation is running when the screen is paused, it is rewound to frame 0 and
     * isHomeWhenFinishAnimStart marks it for replay in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (animator != null && animator.isRunning()) {
            animator.pause();
        } else if (finishAnimStart) {
            if (finishLottie != null) {
                finishLottie.cancelAnimation();
                finishLottie.setFrame(0);
                isHomeWhenFinishAnimStart = true;
            }
        }
    }

    /**
     * Mirrors onPause: it resumes a paused animator, or replays the finish animation from the
     * start and clears the replay flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (animator != null && animator.isPaused()) {
            animator.resume();
        } else if (isHomeWhenFinishAnimStart) {
            if (finishLottie != null) {
                finishLottie.playAnimation();
                finishAnimStart = true;
                isHomeWhenFinishAnimStart = false;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);

        // Registered before the intent is read; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Page name carried by the ProcessFinishEvent that exit posts.
        currentPage = "clean_cleaning";
        if (getIntent() != null) {
            cleanType = getIntent().getIntExtra("type", 0);
            comeFrom = getIntent().getStringExtra("COME_FROM");
            // A missing start time reads as 0, as it does for launch_noscan.
            processStartTime = getIntent().getLongExtra("come_start_time", 0);
        }

        setSupportActionBar();
        setUpComponents();
        sendPvEvent();
    }

    /**
     * Sends the page-view event only when TrackEvent maps comeFrom to a non-empty value.
     */
    private void sendPvEvent() {
        String from = TrackEvent.getFromWhereFormat(comeFrom);
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            TrackEvent.sendNewEvent(this, "clean_cleaning_pv", map);
        }
    }

    /**
     * Installs the toolbar but turns off both the home and up affordances.
     */
    public void setSupportActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.custom_screen_clean);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes directly, without the ProcessFinishEvent that exit posts.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setUpComponents() {
        mTextSize = findViewById(R.id.sizeDisplay);
        mTextUnit = findViewById(R.id.unitDisplay);
        mProgressText = findViewById(R.id.progressDisplay);
        mResultParent = findViewById(R.id.resultParent);
        cleanParent = findViewById(R.id.clean_Parent);
        mResultTex = findViewById(R.id.result);
        finishLottie = findViewById(R.id.lottie_clean_finish);
        cleanLottie = findViewById(R.id.lottie_clean_view);

        //native ad banner
        mNativeAdContainer = findViewById(R.id.ll_native_ad_container);
        mCardView = findViewById(R.id.ll_native_ad_container_cardview);

        mLorleBex = findViewById(R.id.app_trust_look);


        // The size extra defaults to 0, and -1 is folded into 0, so either case skips cleaning and
        // shows the finish animation at once.
        Intent intent = getIntent();
        long totalSize = intent.getLongExtra("size", 0);
        hasShowExitDialog = intent.getBooleanExtra("hasShowExitDialog", false);
        if (totalSize == -1) {
            totalSize = 0;
        }
        mTotalSize = totalSize;
        // Only a positive total starts the cleaning animation and the actual deletion. The two run
        // independently, and the finish animation starts when the animation ends, not when
        // deletion completes.
        if (totalSize > 0) {
            cleanLottie.playAnimation();
            cleanLottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    startFinishAnim();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cleanLottie.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Shows a running total proportional to animation progress; for mTotalSize
                    // 2,000,000 at fraction 0.25, the text shows SizeFormatter's form of 500,000.
                    Float progress = animation.getAnimatedFraction();
                    SizeFormatter.UnitSize size = SizeFormatter.format((long) (mTotalSize * progress));
                    mTextSize.setText(size.size);
                    mTextUnit.setText(size.unit);
                }
            });

            // Callbacks may arrive on a pool thread, so they only post messages to mHandler, which
            // handles them on the main thread.
            JunkCleanMan.clean(new JunkCleanMan.CleanDispatcher() {
                @Override
                public void processCleanFile(String path) {
                    mHandler.obtainMessage(MSG_CHECK, path).sendToTarget();
                }

                @Override
                public void onCleanCompleted() {
                    mHandler.obtainMessage(MSG_FINISH).sendToTarget();
                }
            });
        } else {
            startFinishAnim();
        }
    }

    /**
     * Hides the cleaning views and shows the result area before playing finishLottie;
     * onDialogcancel relies on cleanParent being hidden to know that this stage was reached.
     */
    private void startFinishAnim() {
        mProgressText.setVisibility(View.GONE);
        cleanParent.setVisibility(View.GONE);
        mTextSize.setVisibility(View.GONE);
        mTextUnit.setVisibility(View.GONE);

        mResultParent.setVisibility(View.VISIBLE);
        finishLottie.playAnimation();
        finishLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On completion, the result text is filled with the formatted total and
                // MSG_COMPLETED is sent; a cancel only clears the flag.
                finishAnimStart = false;
                SizeFormatter.UnitSize size = SizeFormatter.format(mTotalSize);
                String resText = getString(R.string.clean_result_format, size.size + size.unit);
                mResultTex.setText(Html.fromHtml(resText));
                mHandler.sendEmptyMessage(MSG_COMPLETED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Set after playback begins so that onPause knows to rewind the finish animation.
        finishAnimStart = true;
    }

    /**
     * Created while the activity is constructed on the main thread, so each message case here may
     * touch views.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK:
                    // The object is the path reported by JunkCleanMan, inserted into the
                    // clean_format string.
                    String size = (String) msg.obj;
                    String clean = getString(R.string.clean_format);
                    mProgressText.setText(String.format(clean, size));
                    break;
                case MSG_COMPLETED:
                    progressState = ProgressState.FINISHED;
                    SizeFormatter.UnitSize mUnitSize = SizeFormatter.format(mTotalSize);
                    desSize = mUnitSize.size + " " + mUnitSize.unit;
                    if (!isDestroyed) {
                        // && binds tighter than ?:, so an ad is allowed unless comeFrom is outside
                        // the app and the total is 0 or less; from outside with 1,024 bytes, for
                        // example, it is allowed.
                        boolean canShowAd = CleanToolUtils.isFromOutApp(comeFrom) && mTotalSize <= 0 ? false : true;
                        isWillShowAd = canShowAd;
                        long delayedTime = 0;
                        //判断是否能展示插屏
                        if (cleanType == 0
                                && AmberAds.getInstance().canShowInterstitialAd(R.string.FM_Clean_Result_Interstitial_New)
                                && CleanApplication.getInstance().getActivityCount() != 0 && !isDestroyed && isWillShowAd) {
                            // An interstitial is shown only for cleanType 0 when the ad SDK
                            // reports one ready, the app has live activities and the screen is not
                            // finishing; the result page is then delayed 500 ms instead of 0.
                            delayedTime = 500;
                            //展示插屏
                            AmberAds.getInstance().showInterstitialAd(CleanResultActivity.this, R.string.FM_Clean_Result_Interstitial_New);
                            TrackEvent.sendNewEvent(CleanResultActivity.this, "ad_interstitial_show_client",
                                    "ads_id", getString(R.string.FM_Clean_Result_Interstitial_New));

                        }
                        mHandler.postDelayed(toResultPageRunnable, delayedTime);
                    }

                    // Posted whether or not the screen is finishing.
                    EventBus.getDefault().post(new CleanSuccessEvent());

                    // Daily clean counter: on a new day the timestamp is reset and the count
                    // starts at 1; otherwise only the count grows, so the stored time stays at the
                    // first clean of the day.
                    if (CleanToolUtils.isNewDay(Preferences.getLastCleanTime(CleanResultActivity.this))) {
                        Preferences.setLastCleanTime(CleanResultActivity.this, System.currentTimeMillis());
                        Preferences.setCleanTimesOneday(CleanResultActivity.this, 1);
                    } else {
                        int currentCleanTimesOneday = Preferences.getCleanTimesOneday(CleanResultActivity.this);
                        Preferences.setCleanTimesOneday(CleanResultActivity.this, currentCleanTimesOneday + 1);
                    }
                    // Home-launched cleans close here; showResultPage sends them back to home
                    // rather than to the result fragment.
                    if (TextUtils.equals(comeFrom, "home")) {
                        finish();
                    }
                    break;
                case MSG_FINISH:
                    mProgressText.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });
    /**
     * Scheduled from MSG_COMPLETED and from IntersAdShowEvent; hasShowResultPage makes whichever
     * call comes later a no-op.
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
    /**
     * True while finishLottie plays, and cleared when it ends or is cancelled.
     */
    private boolean finishAnimStart = false;
    /**
     * Marks a finish animation interrupted by onPause that onResume should restart.
     */
    private boolean isHomeWhenFinishAnimStart = false;

    /**
     * Back either exits at once, or pauses the first running animation among animator, cleanLottie
     * and finishLottie and asks through the exit dialog; both paths consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasShowExitDialog || progressState == ProgressState.FINISHED) {
                exit();
                return true;
            } else {
                if (animator != null && animator.isStarted()) {
                    animator.pause();
                } else {
                    if (cleanLottie != null && cleanLottie.isAnimating()) {
                        cleanLottie.pauseAnimation();
                    } else if (finishLottie != null && finishLottie.isAnimating()) {
                        finishLottie.pauseAnimation();
                    }
                }
                showExitDialog(1, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming exits and finishes, while declining or cancelling with back resumes the paused
     * animation; dismissal clears the field.
     */
    private void showExitDialog(int type, boolean cancelable) {
        exitDialog = new ScanExitDialog(this, "clean", cancelable, type, 0);
        exitDialog.setActionListener(new OnActionListener() {
            @Override
            public void onPostiveClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                exit();
                finish();
                exitDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                onDialogcancel();
            }
        });
        exitDialog.setCancleListener(new ScanExitDialog.OnBackCancelListener() {
            @Override
            public void onCancle() {
                onDialogcancel();
            }
        });
        exitDialog.setOnDismissListener(dialog -> exitDialog = null);
        exitDialog.show();
    }

    /**
     * Chooses what to resume by stage: a paused animator first, then cleanLottie while the
     * cleaning views are still visible, otherwise finishLottie.
     */
    private void onDialogcancel() {
        if (animator != null && animator.isPaused()) {
            animator.resume();
        } else if (cleanParent != null && cleanParent.getVisibility() == View.VISIBLE) {
            cleanLottie.resumeAnimation();
        } else {
            if (finishLottie != null) {
                finishLottie.resumeAnimation();
            }
        }
    }

    /**
     * Reports the end of the process with its start time and page name before closing.
     */
    private void exit() {
        EventBus.getDefault().post(new ProcessFinishEvent(0, processStartTime, currentPage));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent event) {
        finish();
    }

    /**
     * Also marks the screen as finishing for the checks in MSG_COMPLETED.
     */
    @Override
    public void finish() {
        super.finish();
        isDestroyed = true;
    }

    /**
     * Opens the result page 100 ms after an interstitial is shown, unless it has already opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntersAdShowEvent event) {
        mHandler.postDelayed(toResultPageRunnable, 100);
    }

    /**
     * Callers other than home get the result fragment in clean_result_main with the formatted size
     * and ad flag; home posts a page-switch event and closes instead.
     */
    private void showResultPage() {
        if (!TextUtils.equals(comeFrom, "home")) {
            ResultPageFragment.launchResultPage(getSupportFragmentManager(), R.id.clean_result_main,
                    0, desSize, comeFrom, processStartTime, isWillShowAd);
        } else {
            EventBus.getDefault().post(new ChangeHomePageToAdPageEvent(0));
            finish();
        }
    }
}
