/*
 * Runs one of three device-optimization flows (memory boost, battery saver, CPU cooler), chosen by
 * the "FROM" intent extra, from scan through cleaning to a result page. During the scan, a Lottie
 * animation plays while a worker thread fetches stoppable tasks into items and messages MyHandler.
 * MyHandler then shows a ScanResultFragment, starts an automatic hibernation at once, or, when
 * nothing was found, goes straight to the finish animation. The end of cleaning arrives as a
 * MessageEvent, which plays finish.json, may show an interstitial ad and then posts
 * toResultPageRunnable. currentState, items and the flags isCleanFinish, isExitDialogShowing,
 * isClickToFinish and hasShowResultPage are shared by the handler, the EventBus subscribers and
 * the back/exit-dialog logic, which choose what to do from them.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.ChangeHomePageToAdPageEvent;
import com.pririvo.app.event.CleanInAppEvent;
import com.pririvo.app.event.CleanStartEvent;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.event.IntersAdShowEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.TargetTaskFetcher;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.model.entity.TaskInfo;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.finishguide.ResultPageFragment;
import com.pririvo.mvp.ui.dialog.OnActionListener;
import com.pririvo.mvp.ui.dialog.ScanExitDialog;
import com.pririvo.mvp.ui.fragment.HibernatingFragment;
import com.pririvo.mvp.ui.fragment.ScanResultFragment;
import com.pririvo.mvp.ui.hiboard.base.ProgressState;
import com.pririvo.mvp.ui.hiboard.utils.RecommonParseUtlis;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.view.CleanAlphaIconView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParserException;

public class HiboardUnifiedActivity extends PermissionBaseActivity {

    /**
     * Message codes that loadTask sends back as msg.what; MyHandler maps 0 to result type 4, 1 to
     * type 2 and 2 to type 3 when it builds the ScanResultFragment.
     */
    public static final int BATTERY_SAVER_DATA_INIT = 1;
    public static final int CPU_COOLER_DATA_INIT = 0;
    public static final int BOOSTER_DATA_INIT = 2;
    /**
     * Values expected in the "FROM" extra; PHONE_BOOST, BATTERY_SAVER and CPU_COOLER each select a
     * branch in the switches below, and any other value falls to their default branches.
     */
    public static final String PHONE_BOOST = "phone_boost";
    public static final String PHONE_CLEAN = "phone_clean";
    public static final String BATTERY_SAVER = "battery_saver";
    public static final String CPU_COOLER = "cpu_cooler";
    private static final int BOOST_BG_BLUE = 0xFF0178FF;
    private static final int BOOST_BG_YELLOW = 0xFFEEB854;
    private static final int BOOST_BG_RED = 0xFFE96565;
    private static final int BOOST_BG_GREEN = 0xFF68B85E;
    /**
     * onCreate overwrites this with the "FROM" extra whenever getIntent() is non-null, so the
     * PHONE_BOOST default applies only without an intent.
     */
    public String from = PHONE_BOOST;
    /**
     * Intent extra key; when its value is false, initView skips the scan and goes straight to the
     * finish animation and result page.
     */
    public static final String NEEDSCAN = "needscan";
    public static final int TIMER = 2;
    private Handler handler;
    private FragmentTransaction transaction;
    /**
     * Shared by replaceFragment and removeFragment, which both commit into
     * R.id.fl_fragment_container or remove from it.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private LottieAnimationView scanLottieAnimationView;
    private LottieAnimationView batteryCleanAnimation;
    private TextView batteryOptimizeCount;
    private TextView batteryAppDesc;
    private TextView scanStateText;
    private LoadPointTextView loadPointTextView;
    private TextView cleanStateText;
    private TextView appCount;
    private LinearLayout appCountLayout;
    private ScanResultFragment scanResultFragment;
    private TextView title;
    private ImageView back;
    private Context mContext;
    private boolean needscan = true;
    private LottieAnimationView finishLottieAnimationView;
    private TextView finishStateText;
    private String function;
    /**
     * Written by the loadTask worker thread and read on the main thread after MyHandler receives
     * the scan message; null or empty means nothing was found to stop.
     */
    private List<TaskInfo> items;
    private String come_from = "";
    private String currentPage;
    /**
     * Set in onCreate to 1 for boost, 2 for battery saver and 4 for CPU cooler, and left at -1 for
     * an unknown "FROM"; it is passed to ScanExitDialog, ProcessFinishEvent, the result page and
     * functionUpdateWidget.
     */
    private int type = -1;
    /**
     * Moves through SCANING, SCAN_RESULT, CLEANING, FINISING and FINISHED; onBack picks its dialog
     * from this value, and exit() does nothing while it is FINISING.
     */
    public ProgressState currentState =ProgressState.SCANING;
    private static int SPACE_FOR_NEXT = 4000;
    private static int BATTERY_FOR_NEXT = 3000;
    /**
     * Minimum scan time in ms that loadTask enforces for every flow.
     */
    private static int BOOST_SPACE_FOR_NEXT = 5000;
    /**
     * Set by exit(); when true, goToFinishPage just finishes and the needscan=false finish
     * listener no longer posts the result page.
     */
    private boolean isClickToFinish = false;
    /**
     * Set in onDestroy; goToFinishPage checks it so that it does not show ads or result pages for
     * a destroyed activity.
     */
    private boolean isDestory;
    /**
     * It can be posted from several places (goToFinishPage, IntersAdShowEvent, the needscan=false
     * finish listener); the hasShowResultPage check makes sure showResultPage runs only once per
     * activity.
     */
    Runnable toResultPageRunnable = new Runnable() {
        @Override
        public void run() {
            if (!hasShowResultPage) {
                hasShowResultPage = true;
                showResultPage();
                Log.e("lyr", "toResultPageRunnable");

            }
        }
    };
    private boolean hasShowResultPage;
    /**
     * The currentState at the moment the exit dialog was first shown; once the state has moved on,
     * onBack exits without asking again.
     */
    private ProgressState firstShowExitState;
    private CleanAlphaIconView cleanAlphaIconView;
    /**
     * finishAnimStart marks the finish animation as playing so that onPause can cancel and rewind
     * it; isHomeWhenFinishAnimStart then tells onResume to replay it.
     */
    private boolean finishAnimStart = false;
    private boolean isHomeWhenFinishAnimStart = false;
    /**
     * Start time of the whole process, taken from the "come_start_time" extra or set to now; it is
     * forwarded to ProcessFinishEvent and the result page.
     */
    private long processStartTime;

    /**
     * Creation time of this activity; onEvent(CleanInAppEvent) measures from it so that at least
     * 8000 ms pass before hibernation finishes.
     */
    private long startTime;

    /**
     * True when some permission is missing and the entry did not come from outside the app; a
     * non-empty scan then skips the result list and cleans a random subset at once.
     */
    private boolean autoClean;


    /**
     * Created in onCreate on the main thread, so messages sent from the loadTask worker are
     * handled on the UI thread; it reads and writes the outer activity's fields directly.
     */
    private class MyHandler extends Handler {
        private WeakReference<HiboardUnifiedActivity> mActivity;

        public MyHandler(HiboardUnifiedActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        /**
         * Holds the activity only weakly; if the activity has been collected, the message goes to
         * the default Handler handling.
         */
        @Override
        public void handleMessage(Message msg) {
            HiboardUnifiedActivity activity = mActivity.get();
            if (activity != null) {
                // Set before the branch so that onBack and resumeAnim also see SCAN_RESULT when
                // the scan found nothing.
                currentState = ProgressState.SCAN_RESULT;
                if (items != null && items.size() > 0) {
                    switch (msg.what) {
                        case 0:
                            showFragment(activity, 4);
                            break;
                        case 1:
                            currentPage = "cooler_scanresult";
                            showFragment(activity, 2);
                            break;
                        case 2:
                            currentPage = "boost_scanresult";
                            showFragment(activity, 3);
                            break;
                        default:
                            break;
                    }
                } else {
                    // While the exit dialog is open, the empty-result jump to the finish animation
                    // is skipped; resumeAnim repeats these same steps when the dialog is cancelled
                    // or its negative button is pressed.
                    if(!isExitDialogShowing){
                        activity.scanLottieAnimationView.cancelAnimation();
                        activity.loadPointTextView.stopLoadingAnim();
                        activity.scanStateText.setVisibility(View.GONE);
                        activity.scanLottieAnimationView.setVisibility(View.GONE);
                        // Passing null reuses the clean-finished path, which does not read the
                        // event, to play the finish animation directly.
                        onMessageEvent(null);
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }

        /**
         * Stops the scan visuals, then either starts the automatic clean or shows the result list
         * for the given type together with the fetched items.
         */
        private void showFragment(HiboardUnifiedActivity activity, int type) {
            activity.scanLottieAnimationView.cancelAnimation();
            activity.loadPointTextView.stopLoadingAnim();
            activity.scanLottieAnimationView.setVisibility(View.GONE);
            activity.scanStateText.setVisibility(View.GONE);
            if (autoClean) {
                // With the dialog open, the automatic clean is deferred; resumeAnim starts it
                // later when no sleepFragment exists yet.
                if(!isExitDialogShowing){
                    onEvent(new CleanInAppEvent(true));
                }
            } else {

                activity.scanResultFragment = ScanResultFragment.newInstance(type, come_from);
                activity.scanResultFragment.setTaskInfoItems(activity.items, type);
                // Skips the fragment commit if the activity was destroyed during the delayed scan
                // message.
                if (!activity.isDestroyed()) {
                    activity.replaceFragment(activity.scanResultFragment);
                }
            }
        }

    }

    /**
     * Reads the launch extras first, because autoClean, the type switch, the tracking calls and
     * initView all depend on from, come_from and needscan. handler must exist before initView,
     * since dealWithScan starts loadTask, whose worker thread posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_unified);
        mContext = this;
        startTime = System.currentTimeMillis();
        if (getIntent() != null) {
            Intent intent = getIntent();
            come_from=intent.getStringExtra("come_from");
            from = getIntent().getStringExtra("FROM");
            needscan = getIntent().getBooleanExtra(NEEDSCAN, true);
            processStartTime = getIntent().getLongExtra("come_start_time",0);
            // A missing, zero or negative start time is replaced by the current time.
            if(processStartTime<=0){
                processStartTime = System.currentTimeMillis();
            }
        }
        handler = new MyHandler(this);
        autoClean = !SystemUtils.isAllPermissionGranted(mContext) && !CleanToolUtils.isFromOutApp(come_from);
        // Registration lets this activity receive MessageEvent, CleanInAppEvent, CleanStartEvent,
        // InitMainUIEvent and IntersAdShowEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // An unrecognized or empty from leaves type at -1 and function null, and both are still
        // passed on to tracking and the exit dialog.
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case PHONE_BOOST:
                    type = 1;
                    function = "boost";
                    TrackEvent.sendSensitivityEvent(this, "boost_click2", "from", come_from);
                    break;
                case BATTERY_SAVER:
                    type = 2;
                    function = "battery";
                    TrackEvent.sendSensitivityEvent(this, "saver_click2", "from", come_from);
                    break;
                case CPU_COOLER:
                    type = 4;
                    function = "cpu";
                    TrackEvent.sendSensitivityEvent(this, "cooler_click2", "from", come_from);
                    break;
                default:
                    break;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", come_from);
        map.put("function",function);
        TrackEvent.sendSensitivityEvent(HiboardUnifiedActivity.this, "use_click", map);
        initView();
        sendShowEvent();
        requestAd();
    }

    /**
     * Sends page-view tracking: notification entries get an extra click event, and then a
     * "<prefix>_scanning_pv" event is sent when from maps to a prefix and come_from maps to a
     * non-empty format string.
     */
    private void sendShowEvent(){

        if(TextUtils.equals(come_from,"from_notification_booster")){
            HashMap map = new HashMap<>();
            map.put("from","noticebar");
            TrackEvent.sendNewEvent(this,"boost_click",map);

        }else if(TextUtils.equals(come_from,"from_notification_cpu")){
            HashMap map = new HashMap<>();
            map.put("from","noticebar");
            TrackEvent.sendNewEvent(this,"cooler_click",map);

        }else if(TextUtils.equals(come_from,"from_notification_saver")){
            HashMap map = new HashMap<>();
            map.put("from","noticebar");
            TrackEvent.sendNewEvent(this,"saver_click",map);
        }

        String prefix = "";
        // A null from throws NullPointerException inside the string switch; the catch leaves
        // prefix empty, so no scanning event is sent.
        try {
            switch (from) {
                case PHONE_BOOST:
                    prefix = "boost";
                    break;
                case BATTERY_SAVER:
                    prefix = "saver";
                    break;
                case CPU_COOLER:
                    prefix = "cooler";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(prefix)) {

            String fromTxt = TrackEvent.getFromWhereFormat(come_from);
            if (!TextUtils.isEmpty(fromTxt)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("from", fromTxt);
                TrackEvent.sendNewEvent(this, prefix + "_scanning_pv", map);
            }

        }

    }

    /**
     * Starts this activity with the extras that onCreate reads: needScan under NEEDSCAN, the flow
     * under "FROM", the entry point under "come_from" and the process start time under
     * "come_start_time".
     */
    public static void launch(Context context, String from, boolean needScan, String hiboardType,long startTime) {
        Intent intent = new Intent(context, HiboardUnifiedActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(NEEDSCAN, needScan);
        intent.putExtra("FROM", from);
        intent.putExtra("come_from", hiboardType);
        intent.putExtra("come_start_time", startTime);
        context.startActivity(intent);


    }


    /**
     * Binds the views and wires the battery-clean animation chain. It then either starts the scan
     * or, when needscan is false, sets the title and prepares finish.json, whose end hands over to
     * the result page.
     */
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tv_title);
        mBgLayout = findViewById(R.id.hiboard_bg_layout);
        scanStateText = (TextView) findViewById(R.id.tv_scan_animation_bottom);
        loadPointTextView = (LoadPointTextView) findViewById(R.id.tv_load_point_txt);
        if(!TextUtils.isEmpty(from) && from.equals(BATTERY_SAVER)) {
            loadPointTextView.setVisibility(View.VISIBLE);
        }
        appCount = (TextView) findViewById(R.id.tv_count_apps);
        cleanStateText = (TextView) findViewById(R.id.tv_clean_animation_bottom);
        finishStateText = (TextView) findViewById(R.id.tv_finish_animation_bottom);
        appCountLayout = findViewById(R.id.ll_appcount);
        scanLottieAnimationView = findViewById(R.id.lottie_animation_scan);
        cleanAlphaIconView=findViewById(R.id.clean_alpha_icon_view);
        batteryCleanAnimation = findViewById(R.id.lottie_battery_clean_animation);
        batteryOptimizeCount=findViewById(R.id.tv_battery_optimize_count);
        batteryAppDesc=findViewById(R.id.tv_battery_app_desc);
        // When the battery clean animation starts, it counts the displayed number down to zero;
        // when it ends, it hides the count and chains into the finish animation.
        batteryCleanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

               // The isRunning check keeps a repeated start from restarting the icon view; start
               // is posted to the view's queue, so it runs after this callback returns.
               if(cleanAlphaIconView != null && !cleanAlphaIconView.isRunning()){

                   cleanAlphaIconView.setVisibility(View.VISIBLE);
                   cleanAlphaIconView.post(()-> cleanAlphaIconView.start());
               }
               // batteryOptimizeCount must hold a plain integer at this point, or parseInt throws;
               // e.g. "12" animates 12 down to 0 over 2500 ms, and the accelerate interpolator
               // makes it fall slowly at first and fast at the end.
               ValueAnimator anim = ValueAnimator.ofInt(Integer.parseInt(batteryOptimizeCount.getText().toString()),
                       0);
               anim.setDuration(2500);
               anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                   @Override
                   public void onAnimationUpdate(ValueAnimator animation) {
                       int currentValue = (Integer) animation.getAnimatedValue();
                       batteryOptimizeCount.setText(String.valueOf(currentValue));

                   }
               });
               anim.setInterpolator(new AccelerateInterpolator(1.2f));
               batteryOptimizeCount.setVisibility(View.VISIBLE);
               batteryAppDesc.setVisibility(View.VISIBLE);

               anim.start();

            }

            // The battery animation's end leads into finish.json; the result page is reached later
            // through the normal finish path.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                batteryOptimizeCount.setVisibility(View.GONE);
                batteryAppDesc.setVisibility(View.GONE);
                finishLottieAnimationView.setAnimation("finish.json");
                finishLottieAnimationView.playAnimation();
                finishStateText.setVisibility(View.VISIBLE);
            }
        });
        finishLottieAnimationView = findViewById(R.id.lottie_animation_finish);
        finishStateText.setText(R.string.optimized);
        // Reset so that the finish paths set up below start out allowed to continue to the result
        // page.
        isClickToFinish = false;

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Every entry begins in SCANING, including the needscan=false path, until a later step
        // changes it.
        currentState = ProgressState.SCANING;
        if (needscan) {
            dealWithScan();
        } else {
            switch (from) {
                case BATTERY_SAVER:
                    title.setText(R.string.hiboard_out_item_battery);
                    scanStateText.setVisibility(View.GONE);
                    break;
                case PHONE_BOOST:
                    title.setText(R.string.custom_screen_boost);
                    scanStateText.setVisibility(View.GONE);
                    break;
                case CPU_COOLER:
                    title.setText(R.string.hiboard_out_item_cpu);
                    scanStateText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            scanLottieAnimationView.setVisibility(View.GONE);
            finishLottieAnimationView.setAnimation("finish.json");
            finishStateText.setVisibility(View.VISIBLE);
            // Only the end callback matters here; it hides the finish visuals and moves on to the
            // result page.
            finishLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishStateText.setVisibility(View.GONE);
                    finishLottieAnimationView.setVisibility(View.GONE);
                    // If the user already exited through the dialog, the result page is not
                    // posted.
                    if (!isClickToFinish) {
                        handler.post(toResultPageRunnable);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

    /**
     * Sets up the flow chosen by from: title and status texts, the scan animation, the background
     * fetch with its message code, tracking and the position of the finish animation. An empty
     * from returns at once, so no fetch runs and MyHandler gets no message.
     */
    private void dealWithScan() {
        if (TextUtils.isEmpty(from))
            return;
        switch (from) {
            case PHONE_BOOST:
                title.setText(R.string.custom_screen_boost);
                scanStateText.setText(R.string.scaning_memory_occupying_apps);
                loadPointTextView.setVisibility(View.VISIBLE);
                loadPointTextView.startLoadingAnim();
                scanLottieAnimationView.setAnimation("phone_boost.json");
                scanLottieAnimationView.setImageAssetsFolder("phoneboost_animation_images/");


                scanLottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = animation.getAnimatedFraction();

                    }
                });

                scanLottieAnimationView.playAnimation();
                loadTask(HiboardUnifiedActivity.BOOSTER_DATA_INIT);
                TrackEvent.sendSensitivityEvent(this, "boost_scanning_pv", "case",come_from);
                TrackEvent.sendSensitivityEvent(this, "boost_scanning_pv2","from",come_from);
                currentPage = "boost_scanning";
                TrackEvent.sendSensitivityEvent(this, "boost_scanresult_pv");

                scanLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // For boost, the finish animation is centred vertically in the parent with no top
                // margin.
                ConstraintLayout.LayoutParams params_finish_anim = (ConstraintLayout.LayoutParams) finishLottieAnimationView.getLayoutParams();
                params_finish_anim.topMargin = 0;
                params_finish_anim.topToTop = ConstraintSet.PARENT_ID;
                params_finish_anim.bottomToBottom = ConstraintSet.PARENT_ID;
                finishLottieAnimationView.setLayoutParams(params_finish_anim);
                break;
            case BATTERY_SAVER:
                title.setText(R.string.hiboard_out_item_battery);
                scanStateText.setText(R.string.analyzing_battery_usage);
                loadPointTextView.startLoadingAnim();
                cleanStateText.setText(R.string.closing_battery);
                // The battery scan loops without end until MyHandler cancels it once results
                // arrive.
                scanLottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
                scanLottieAnimationView.playAnimation();
                scanLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
                scanLottieAnimationView.setImageAssetsFolder("images/");
                scanLottieAnimationView.setAnimation("battery_scan_progress.json");
                TrackEvent.sendNewEvent(this, "saver_scanning_pv", "case",come_from);
                TrackEvent.sendSensitivityEvent(this, "saver_scanning_pv2","from",come_from);
                currentPage = "saver_scanning";
                loadTask(HiboardUnifiedActivity.BATTERY_SAVER_DATA_INIT);

                // For battery, the finish animation is placed below the back button instead of
                // centred.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) finishLottieAnimationView.getLayoutParams();
                params.topMargin = 0;
                params.topToBottom = R.id.iv_back;
                params.bottomToBottom = ConstraintSet.PARENT_ID;
                finishLottieAnimationView.setLayoutParams(params);
                // currentPage ends as "saver_saving" here, right after "saver_scanning", until
                // MyHandler overwrites it when message 1 arrives.
                TrackEvent.sendSensitivityEvent(this, "saver_saving_pv");
                TrackEvent.sendSensitivityEvent(this, "saver_saving_pv2","from",come_from);
                currentPage = "saver_saving";
                break;
            case CPU_COOLER:
                title.setText(R.string.hiboard_out_item_cpu);
                scanStateText.setText(R.string.scanning_CPU);
                loadPointTextView.setVisibility(View.VISIBLE);
                loadPointTextView.startLoadingAnim();
                cleanStateText.setText(R.string.cpu_is_cooling_down);
                // The CPU scan animation is resized to 300 dp tall and loops until MyHandler
                // cancels it.
                ConstraintLayout.LayoutParams params_cpu = (ConstraintLayout.LayoutParams) scanLottieAnimationView.getLayoutParams();
                params_cpu.height = CleanToolUtils.dpToPx(300);
                scanLottieAnimationView.setLayoutParams(params_cpu);
                scanLottieAnimationView.setAnimation("cpu_cooler.json");
                scanLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
                scanLottieAnimationView.playAnimation();
                TrackEvent.sendSensitivityEvent(this, "cooler_scanning_pv", "case",come_from);
                TrackEvent.sendSensitivityEvent(this, "cooler_scanning_pv2","from",come_from);
                currentPage = "cooler_scanning";
                loadTask(HiboardUnifiedActivity.CPU_COOLER_DATA_INIT);
                ConstraintLayout.LayoutParams params_finish_cpu = (ConstraintLayout.LayoutParams) finishLottieAnimationView.getLayoutParams();
                params_finish_cpu.topMargin = 0;
                params_finish_cpu.bottomToBottom = ConstraintSet.PARENT_ID;
                finishLottieAnimationView.setLayoutParams(params_finish_cpu);
                break;
            default:
                break;
        }
        // Runs after any branch, including the default one.
        NotificationUiService.start(this, "update");
    }


    /**
     * Fetches stoppable tasks on a new single-thread executor so the UI keeps animating. It flags
     * tasks whose package names appear in the recommended-awake list, then sends the callback code
     * to handler, delayed so that the scan lasts at least BOOST_SPACE_FOR_NEXT ms.
     */
    private void loadTask(int callback) {
        Executors.newSingleThreadExecutor().execute(() -> {
            long startTime = System.currentTimeMillis();
            items = TargetTaskFetcher.getTaskCanbeStop(this);
            Log.d("xzq","getTaskCanbeStop: " + items.size());
            if (items != null && items.size() > 0) {
                try {
                    // If parsing the recommendation list fails, the exception is only printed; the
                    // tasks stay unflagged and the message is still sent.
                    List<TaskInfo> recommendAwakBeans = RecommonParseUtlis.getRecommendAwakeBeans(mContext);
                    if (recommendAwakBeans != null && recommendAwakBeans.size() > 0) {
                        // Each task is compared with every recommended entry by package name, and
                        // any match sets its recommended-awake flag.
                        for (TaskInfo infoBean : items) {
                            for (TaskInfo recommendAwakeBean : recommendAwakBeans) {
                                if (recommendAwakeBean.getPackname().equals(infoBean.getPackname())) {
                                    infoBean.setRecommAwake(true);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
            long endTime = System.currentTimeMillis();
            // e.g. a fetch of 1200 ms sends the message after 5000 - 1200 = 3800 ms, while a fetch
            // of 6000 ms sends it at once.
            long duration = endTime - startTime;
            Message msg = handler.obtainMessage();
            msg.what = callback;
            // keep the scan animation visible for at least BOOST_SPACE_FOR_NEXT ms
            if (duration >= BOOST_SPACE_FOR_NEXT) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, BOOST_SPACE_FOR_NEXT - duration);
            }

        });
    }

    /**
     * Replays the finish animation that onPause cancelled, and marks it as playing again so a
     * later pause is handled the same way.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(isHomeWhenFinishAnimStart){

            if(finishLottieAnimationView != null){
                finishLottieAnimationView.playAnimation();
                finishAnimStart =true;
                isHomeWhenFinishAnimStart = false;
            }
        }

    }

    /**
     * Cancels a playing finish animation and rewinds it to frame 0, so onResume replays it from
     * the start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(finishAnimStart){
            if(finishLottieAnimationView != null){
                finishLottieAnimationView.cancelAnimation();
                finishLottieAnimationView.setFrame(0);
                isHomeWhenFinishAnimStart=true;
            }
        }
    }

    /**
     * commitAllowingStateLoss lets commits from handler and EventBus callbacks go through after
     * onSaveInstanceState without throwing IllegalStateException, but the change may then be lost
     * on restore.
     */
    private void replaceFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    private HibernatingFragment sleepFragment;
    /**
     * isCleanFinish (set in onMessageEvent) makes the exit dialog pause and resume the finish
     * animation instead of hibernation. canNotShowAd is set in goToFinishPage.
     */
    private boolean isCleanFinish;
    private ConstraintLayout mBgLayout;
    private boolean canNotShowAd;

    /**
     * Reached when cleaning ends, or directly with null after an empty scan. It removes the result
     * and hibernation fragments, then starts the finish animation with the flow's interstitial ad
     * unit, finish type and show-tracking event; an unknown from uses the boost values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.d("xzq", "onMessageEvent: ");
        isCleanFinish = true;
        if (scanResultFragment != null) {
            removeFragment(scanResultFragment);
        }
        if (sleepFragment != null) {
            removeFragment(sleepFragment);
        }

        switch (from) {
            case PHONE_BOOST:
                startFinishAnim(R.string.FM_Boost_Result_Interstitial_New, 1, "boost_interstitial_show2");
                TrackEvent.sendSensitivityEvent(this, "boost_boosting_pv");

                break;
            case BATTERY_SAVER:
                startFinishAnim(R.string.FM_Saver_Result_Interstitial_New, 2, "saver_interstitial_show2");
                TrackEvent.sendSensitivityEvent(this, "saver_saving_pv");


                break;
            case CPU_COOLER:
                currentPage = "cooler_cooling";
                startFinishAnim(R.string.FM_CPU_Result_Interstitial_New, 4, "cooler_interstitial_show2");
                TrackEvent.sendSensitivityEvent(this, "cooler_optimizing_pv");

                break;
            default:
                startFinishAnim(R.string.FM_Boost_Result_Interstitial_New, 1, "boost_interstitial_show2");
                TrackEvent.sendSensitivityEvent(this, "boost_boosting_pv");

                break;
        }

    }

    /**
     * Plays finish.json and adds a listener whose end hides the header, updates the daily boost
     * counter for type 1 and hands off to goToFinishPage. finishAnimStart is set after play so
     * that onPause can cancel the animation.
     */
    private void startFinishAnim(int adId, int finishType, String adShowTrackEvent) {

        finishLottieAnimationView.setVisibility(View.VISIBLE);
        finishLottieAnimationView.setAnimation("finish.json");
        finishLottieAnimationView.playAnimation();
        finishLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimStart = false;
                finishStateText.setVisibility(View.GONE);
                back.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);
                finishLottieAnimationView.setVisibility(View.GONE);

                // e.g. the last boost was on an earlier day: the count is reset to 1 and the time
                // is stored; on the same day a stored count of 2 becomes 3 and sends
                // "boost_oneday". The stored time changes only on the first boost of a day.
                if (finishType == 1) {
                    long lastBoostTime = Preferences.getLastBoostTime(HiboardUnifiedActivity.this);
                    if (CleanToolUtils.isNewDay(lastBoostTime)) {
                        Preferences.setLastBoostTime(HiboardUnifiedActivity.this, System.currentTimeMillis());
                        Preferences.setBoostTimesOneday(HiboardUnifiedActivity.this, 1);
                    } else {
                        int boostTimesOneday = Preferences.getBoostTimesOneday(HiboardUnifiedActivity.this);
                        Preferences.setBoostTimesOneday(HiboardUnifiedActivity.this, boostTimesOneday + 1);
                        if (boostTimesOneday + 1 == 3) {
                            TrackEvent.sendSensitivityEvent(HiboardUnifiedActivity.this, "boost_oneday");
                        }
                    }


                }

                goToFinishPage(adId, finishType, adShowTrackEvent,come_from);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimStart = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        finishAnimStart = true;
    }

    /**
     * Moves to FINISING, so exit() now ignores back presses. If no exit happened and the activity
     * is alive, it may show the interstitial and then posts the result page after 0 ms, or after
     * 500 ms when an ad was shown.
     */
    private void goToFinishPage(int adId, int type, String eventName ,String comefromtype) {

        currentState = ProgressState.FINISING;
        // Ads are suppressed only for entries from outside the app that found no tasks;
        // showResultPage passes the negated value to the result page.
        canNotShowAd = CleanToolUtils.isFromOutApp(comefromtype) && (items==null || items.size()<=0);
        if (!isClickToFinish) {
            if(isDestory){
                finish();
                return;
            }
            long delayShow = 0;

            // The ad needs both a ready interstitial for adId and a non-zero activity count
            // reported by CleanApplication.
            if(AmberAds.getInstance().canShowInterstitialAd(adId) &&  CleanApplication.getInstance().getActivityCount() !=0){
                if(!canNotShowAd){
                    delayShow = 500;
                    AmberAds.getInstance().showInterstitialAd(this, adId);
                    TrackEvent.sendNewEvent(this, "ad_interstitial_show_client", "ads_id", getString(adId));
                    // For the home entry, the activity finishes right after the ad is shown.
                    if(TextUtils.equals(come_from,"home")){
                        finish();
                    }
                }
                // Sent whenever the ad was ready, even when canNotShowAd kept it from showing.
                TrackEvent.sendSensitivityEvent(mContext, eventName,"from",comefromtype);

            }
            handler.postDelayed(toResultPageRunnable,delayShow);

        } else {
            finish();
        }
    }


    /**
     * Starts hibernation for the scanned tasks. The automatic path shuffles the list and takes at
     * most 30; the manual path takes the checked ones. The fragment gets a "time" delay so that
     * the whole run lasts at least 8000 ms from onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanInAppEvent event) {
        if (items != null && items.size() > 0) {
            currentState = ProgressState.CLEANING;
            List<TaskInfo> mTaskInfos = new ArrayList<>();
            if (event.isAutoClean) {
                // The shuffle reorders items in place, so any later reader of items sees the new
                // order.
                Collections.shuffle(this.items);
                if (this.items.size() <= 30) {
                    mTaskInfos.addAll(this.items);
                } else {
                    List<TaskInfo> list = new ArrayList<>();
                    try {
                        // addAll below copies the 30 elements from the subList view into
                        // mTaskInfos, so the fragment does not get a view backed by items.
                        list = this.items.subList(0, 30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTaskInfos.addAll(list);
                }
            } else {
                for (TaskInfo taskInfo : this.items) {
                    if (taskInfo.isChecked()) {
                        mTaskInfos.add(taskInfo);
                    }
                }
            }

            long currentDuration = System.currentTimeMillis() - startTime;
            // e.g. 3000 ms after onCreate the delay is 8000 - 3000 = 5000 ms; after 9000 ms it is
            // 0.
            long delay = (currentDuration - (8000)) <= 0 ? (8000) - currentDuration : 0;

            sleepFragment = new HibernatingFragment(mTaskInfos);
            Bundle mBundle = new Bundle();
            mBundle.putLong("time", delay);
            sleepFragment.setArguments(mBundle);
            replaceFragment(sleepFragment);

            String fromWhereFormat = TrackEvent.getFromWhereFormat(come_from);
            HashMap<String, String> map = new HashMap<>();
            map.put("from", fromWhereFormat);
            switch (from) {
                case BATTERY_SAVER:
                    TrackEvent.sendNewEvent(this, "saver_saving_pv", map);
                    break;
                case CPU_COOLER:
                    TrackEvent.sendNewEvent(this, "cooler_optimizing_pv", map);
                    break;
                case PHONE_BOOST:
                default:
                    TrackEvent.sendNewEvent(this, "boost_boosting_pv", map);
                    break;
            }
        }
    }

    /**
     * Marks cleaning as started, so a back press now offers the continue-clean dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanStartEvent event) {
        currentState = ProgressState.CLEANING;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent event) {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    // 添加请求广告的方法
    private void requestAd() {
        // With an empty from or come_from, no ad is preloaded. Interstitials are preloaded only in
        // scan flows; for native ads, the home entry uses the home-page unit and returns before
        // the per-flow native tracking.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(come_from)) {
            return;
        }
        // 检查是否需要扫描并使用 Amber Ads SDK 加载插页广告
        if (needscan && AmberAds.getInstance().needLoadInterstitialAd()) {
            switch (from) {
                case PHONE_BOOST:
                    AmberAds.getInstance().initInterstitialAd(this, R.string.FM_Boost_Result_Interstitial_New
                            ,false);
                    TrackEvent.sendSensitivityEvent(this, "boost_interstitial_request2","from",come_from);
                    break;
                case BATTERY_SAVER:
                    AmberAds.getInstance().initInterstitialAd(this, R.string.FM_Saver_Result_Interstitial_New
                            ,false);
                    TrackEvent.sendSensitivityEvent(this, "saver_interstitial_request2","from",come_from);
                    break;
                case CPU_COOLER:
                    AmberAds.getInstance().initInterstitialAd(this, R.string.FM_CPU_Result_Interstitial_New
                            ,false);
                    TrackEvent.sendSensitivityEvent(this, "cooler_interstitial_request2","from",come_from);
                    break;
            }
        }

        if (AmberAds.getInstance().needLoadNativeAd()) {
            if (TextUtils.equals(come_from, "home")) {
                AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_HomePage_New, false,true);
                return;
            }
            switch (from) {
                case PHONE_BOOST:
                    AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_Boost_Result_Native_New, false);
                    TrackEvent.sendSensitivityEvent(this, "boost_native_request2","from",come_from);

                    break;
                case BATTERY_SAVER:
                    AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_Saver_Result_Native_New, false);
                    TrackEvent.sendSensitivityEvent(this, "saver_native_request2","from",come_from);
                    break;
                case CPU_COOLER:
                    TrackEvent.sendSensitivityEvent(this, "cooler_native_request2","from",come_from);
                    AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_CPU_Result_Native_New, false);
                    break;
            }
        }
    }

    /**
     * isDestory is read by goToFinishPage. The isRegistered check keeps unregister from running
     * for an activity that is not registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        CleanApplication.isHiBoardBatteryActivity = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    /**
     * Both the toolbar back icon and the system back key go through onBack.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Picks the exit behaviour from currentState. Scanning and results show dialog style 1, or
     * style 2 when tasks came from an outside entry; cleaning shows the continue-clean variant;
     * other states exit, which does nothing during FINISING. e.g. a dialog first shown while
     * SCANING, then a back press while CLEANING, exits without a dialog.
     */
    private void onBack() {


        if(firstShowExitState!=null && firstShowExitState != currentState){
            exit();
            return;
        }

        // if current state is scaning, show exit anim Dialog need scan
        if (currentState == ProgressState.SCANING) {

            showExitDialog(1,false);
        } else if (currentState == ProgressState.SCAN_RESULT) {

            if (items != null && items.size() > 0&& CleanToolUtils.isFromOutApp(come_from)) {
                showExitDialog(2,false);
            }  else {
                showExitDialog(1,false);
            }

        } else if (currentState == ProgressState.CLEANING){
            // if current state is clean,show conitune clean dialog
            showExitDialog(1,true);
        }else{
            exit();
        }
    }

    /**
     * Ignored during FINISING so the ad and result-page handoff is not cut off. isClickToFinish
     * stops later finish callbacks from continuing, and ProcessFinishEvent reports type, start
     * time and the last page.
     */
    private void exit() {
        if (currentState != null && currentState == ProgressState.FINISING) {
            return;
        }
        isClickToFinish = true;
        EventBus.getDefault().post(new ProcessFinishEvent(type,processStartTime,currentPage));
        finish();
    }
    /**
     * Set by the dialog's show listener and cleared on dismiss; MyHandler reads it so that it does
     * not advance the flow under an open dialog.
     */
    private boolean isExitDialogShowing;

    /**
     * Pauses the finish animation or the hibernation, then shows the dialog. For style 2, positive
     * starts cleaning in the result fragment and negative exits. For other styles, positive exits
     * and negative resumes. A back-key cancel always resumes, and the state at the first show is
     * recorded.
     */
    private void showExitDialog(int style, boolean isContinuclean) {
        if (isCleanFinish) {
            if (finishLottieAnimationView != null) {
                finishLottieAnimationView.pauseAnimation();
            }

        } else {
            if (sleepFragment != null) {
                sleepFragment.pauseHibernating();
            }
        }

        ScanExitDialog exitDialog = new ScanExitDialog(this,function ,isContinuclean,style,type);
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isExitDialogShowing=false;
            }
        });


        exitDialog.setActionListener(new OnActionListener() {
            @Override
            public void onPostiveClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                if (style == 2) {
                    currentState = ProgressState.CLEANING;
                    // Without a result fragment there is nothing to clean from, so the positive
                    // action falls back to exit().
                    if(scanResultFragment!=null){
                        scanResultFragment.startClean();
                    }else{
                        exit();
                    }
                } else {
                    exit();
                }


            }

            @Override
            public void onNegativeClick() {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                if (style == 2) {
                    exit();
                } else {
                    resumeAnim();
                }

            }
        });

       exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                isExitDialogShowing=true;

            }
        });


        exitDialog.setCancleListener(new ScanExitDialog.OnBackCancelListener() {
            @Override
            public void onCancle() {
                resumeAnim();
            }
        });
        exitDialog.show();

        if(firstShowExitState==null){
            firstShowExitState = currentState;
        }
    }

    /**
     * Undoes what showExitDialog paused, and also finishes any steps MyHandler skipped while the
     * dialog was open: the empty-result jump to the finish animation, or the deferred automatic
     * clean.
     */
    private void resumeAnim() {

        if(isCleanFinish){
            if(finishLottieAnimationView!=null){
                finishLottieAnimationView.resumeAnimation();
            }
            return;
        }

        if(currentState == ProgressState.SCAN_RESULT){
            if(items==null || items.size() ==0){
                this.scanLottieAnimationView.cancelAnimation();
                loadPointTextView.stopLoadingAnim();
                scanStateText.setVisibility(View.GONE);
                scanLottieAnimationView.setVisibility(View.GONE);
                onMessageEvent(null);
                return;
            }
        }

        // Hibernation resumes only once the scan animation is no longer running; if no
        // sleepFragment exists yet and autoClean is set, the deferred clean starts here.
        if (scanLottieAnimationView == null || !scanLottieAnimationView.isAnimating()) {
            if (sleepFragment != null) {
                sleepFragment.resumeHibernating();
            } else {
                if(autoClean){
                    onEvent(new CleanInAppEvent(true));
                }
            }
        }
    }

/**
 * Posts the result page 100 ms after an interstitial is shown; hasShowResultPage keeps this from
 * repeating a post that goToFinishPage already made.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntersAdShowEvent event){
        handler.postDelayed(toResultPageRunnable,100);

    }

    /**
     * Marks the flow FINISHED. The home entry hands over to the home page's ad page and closes;
     * other entries show the result fragment in the shared container, with ads allowed unless
     * canNotShowAd. Widgets are refreshed in both cases.
     */
    private void showResultPage() {
        currentState = ProgressState.FINISHED;
        if(TextUtils.equals(come_from,"home")){
            EventBus.getDefault().post(new ChangeHomePageToAdPageEvent(type));
            finish();
        }else{
            ResultPageFragment.launchResultPage(getSupportFragmentManager(), R.id.fl_fragment_container,
                    type, "", come_from, processStartTime,!canNotShowAd);

        }
        functionUpdateWidget(type);

    }

    /**
     * Refreshes the phone widget plus the boost widget for type 1, the temperature widget for type
     * 4 or the storage widget for type 0; type 2 and -1 match no case, so no widget is refreshed
     * for them.
     */
    private void functionUpdateWidget(int type){
        switch (type){
            case 1:
                CleanToolUtils.updatePhoneWidget(this);
                CleanToolUtils.updateBoostWidget(this);
                break;
            case 4:
                CleanToolUtils.updatePhoneWidget(this);
                CleanToolUtils.updateTemperatureWidget(this);
                break;
            case 0:
                CleanToolUtils.updatePhoneWidget(this);
                CleanToolUtils.updateStorageWidget(this);
                break;
        }

    }
}
