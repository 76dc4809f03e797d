/*
 * Shows a scan screen for a package passed in the launch intent, then opens
 * AnalysisResultActivity. Pressing confirm starts a one-second tick, a 15-second timeout and the
 * presenter's work. The presenter answers through the View callbacks, each of which turns one
 * spinner into a finished animation. endAnalysis opens the result once: at the eighth tick if
 * security is done, on a later securityEnd, or on timeout.
 */
package com.pririvo.install.analysis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.install.util.InstallAppUtil;
import com.pririvo.permission.StoragePermission;

public class AnalysisActivity extends AppCompatActivity implements AnalysisContract.View {

    /**
     * Minimum wait in milliseconds; divided by DELAYMILLIS it gives the tick count, 8000 / 1000 =
     * 8.
     */
    public static final long AD_TIME = 8000;
    private TextView appDesc;
    private ImageView appIconIv;
    private PackageInfo packageInfo;
    private View back;

    private View circle1, circle2, circle3, circle4;
    private LottieAnimationView lottie1, lottie2, lottie3, lottie4;
    private TextView cacheTV, folderTV;

    private AnalysisPresenter mPresenter;
    private View confirm;
    private static final long DELAYMILLIS = 1000;
    /**
     * Counted from the confirm click; if securityEnd has not cancelled it by then, the result
     * opens anyway.
     */
    private long TIME_OUT = 15000;

    private long currentSecond = 0;
    private LottieAnimationView startLottie;

    private boolean isDestroy = false;
    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * ticks and callbacks share one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // One tick per second. At the 8th tick the result screen opens if the
                    // security check is done; else securityEnd or the timeout opens it.
                    currentSecond++;
                    if (isTimeEnd()) {
                        //时间到了就展示结果界面
                        if (securityDone) endAnalysis();

                    } else {
                        // Ticking continues only through this re-post, so after the eighth tick no
                        // further tick messages are queued.
                        mHandler.sendEmptyMessageDelayed(0, DELAYMILLIS);
                    }
            }
        }
    };

    private boolean isTimeEnd() {
        // Integer division gives 8, so this is true from the eighth tick on and stays true,
        // because currentSecond only grows.
        return currentSecond >= AD_TIME / DELAYMILLIS;
    }

    /**
     * The new-task flag lets this start from a context that is not an activity.
     */
    public static void launcher(Context context, PackageInfo packageInfo) {
        Intent intent = new Intent(context, AnalysisActivity.class);
        intent.putExtra(Constants.BUNDLE_KEY_INSTALL_PKG_INFO, packageInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        packageInfo = getIntentData();
        // Closing before the presenter, views and ads are set up leaves mPresenter null, which
        // onDestroy checks.
        if (packageInfo == null) {
            finish();
            return;
        }
        initPresenter();
        initView();
        requestAd();
    }

    private void requestAd() {
        AmberAds.getInstance().initInterstitialAd(this, R.string.FM_InstallScan_Result_Interstitial, false);
        AmberAds.getInstance().initBannerAndNativeAd(this, R.string.FM_InstallScan_Result_Native, false);
    }

    private void initPresenter() {
        mPresenter = new AnalysisPresenter(this, this, packageInfo);
    }

    private PackageInfo getIntentData() {
        return getIntent().getParcelableExtra(Constants.BUNDLE_KEY_INSTALL_PKG_INFO);
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        appIconIv = findViewById(R.id.app_icon);
        Drawable appIcon = InstallAppUtil.getAppIcon(packageInfo);
        if (appIcon != null) {
            appIconIv.setImageDrawable(appIcon);
        }

        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加扫描统计
                TrackEvent.sendNewEvent(AnalysisActivity.this, "install_confirm_click");

                // Tick and timeout start here; startAnalysis then disables the button, so later
                // clicks cannot start a second tick chain.
                mHandler.sendEmptyMessageDelayed(0, DELAYMILLIS);
                mHandler.postDelayed(timeOutRunable, TIME_OUT);
                //开始分析
                startAnalysis();
                mPresenter.initData();
            }
        });

        appDesc = findViewById(R.id.app_text);
        appDesc.setText(getString(R.string.app_init_analysis_desc, getString(R.string.app_name)));

        startLottie = findViewById(R.id.analysis_lottie);

        lottie1 = findViewById(R.id.lottie1);
        lottie2 = findViewById(R.id.lottie2);
        lottie3 = findViewById(R.id.lottie3);
        lottie4 = findViewById(R.id.lottie4);

        circle1 = findViewById(R.id.circle1);
        circle2 = findViewById(R.id.circle2);
        circle3 = findViewById(R.id.circle3);
        circle4 = findViewById(R.id.circle4);

        cacheTV = findViewById(R.id.text3);
        folderTV = findViewById(R.id.text4);
        //没权限就不展示
        if(!StoragePermission.hasStoragePermission(this)){
            cacheTV.setVisibility(View.GONE);
            folderTV.setVisibility(View.GONE);
            circle3.setVisibility(View.GONE);
            circle4.setVisibility(View.GONE);
        }
    }

    /**
     * 开始分析
     */
    private void startAnalysis() {
        if (confirm != null) {
            confirm.setEnabled(false);
            ObjectAnimator animator = ObjectAnimator.ofFloat(confirm, "alpha", 1, 0);
            animator.setDuration(1000);
            animator.start();
        }
        // Circles 1 and 2 give way to spinners; circles 3 and 4 are hidden in every case, and
        // their lotties appear only with storage permission.
        circle1.setVisibility(View.GONE);
        lottie1.setVisibility(View.VISIBLE);

        circle2.setVisibility(View.GONE);
        lottie2.setVisibility(View.VISIBLE);

        circle3.setVisibility(View.GONE);
        circle4.setVisibility(View.GONE);

        appDesc.setText(getString(R.string.analyzing_app));
        startLottie.playAnimation();
        lottie1.playAnimation();
        lottie2.playAnimation();
        if (StoragePermission.hasStoragePermission(this)) {
            lottie3.setVisibility(View.VISIBLE);
            lottie4.setVisibility(View.VISIBLE);
            lottie3.playAnimation();
            lottie4.playAnimation();
        }
        TrackEvent.sendNewEvent(this, "install_scanning_pv");
    }


    /**
     * 分析完毕
     */
    private void lottieEnd(LottieAnimationView lottieAnimationView) {
        // Swaps the running spinner for analysis_ok.json played once (repeat count 0); a null view
        // is ignored.
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.setAnimation("analysis_ok.json");
            lottieAnimationView.setRepeatCount(0);
            lottieAnimationView.playAnimation();
        }
    }

    @Override
    public void permissionsEnd() {
        lottieEnd(lottie1);
    }

    /**
     * Set once endAnalysis has run or the activity is destroyed, so any later path into
     * endAnalysis returns at once.
     */
    private boolean end = false;
    /**
     * Set only by securityEnd; the tick handler reads it to decide whether the eighth tick may
     * open the result.
     */
    private boolean securityDone = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        end = true;
        // Only the timeout is removed; a queued tick that reaches endAnalysis finds end already
        // set.
        mHandler.removeCallbacks(timeOutRunable);
        if (mPresenter != null) mPresenter.destroy();
    }

    @Override
    public void securityEnd() {
        securityDone = true;
        // Cancelling the timeout means it cannot force the result as well; before the eighth tick,
        // the tick handler opens the result instead.
        if (mHandler != null) {
            mHandler.removeCallbacks(timeOutRunable);
        }
        if (isTimeEnd()) {
            endAnalysis();
        }
    }

    private Runnable timeOutRunable = new Runnable() {
        @Override
        public void run() {
            // Forces the presenter's security status before endAnalysis reads getAppBean.
            mPresenter.setSecurityStatus(true);
            endAnalysis();
        }
    };

    private void endAnalysis() {
        // end is tested and set inside the lock, so only the first of the tick, securityEnd and
        // timeout paths reaches the result.
        synchronized (this) {
            if (end) {
                return;
            }
            end = true;
            lottieEnd(lottie2);
            lottie2.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isTimeEnd()) {
                        endAnalysis();
                    }
                }
            });

            // The result screen is started before the ad check and finish, with the bean the
            // presenter holds at this moment.
            AnalysisResultActivity.launcher(this, mPresenter.getAppBean());

            //仍有活动页面时才展示插屏广告
            if (CleanApplication.getInstance().getActivityCount() != 0 && !isDestroyed() &&
                    AmberAds.getInstance().canShowInterstitialAd(R.string.FM_InstallScan_Result_Interstitial, false)) {
                // isDestroyed and canShowInterstitialAd must both pass, and the unit id matches
                // the one requested in onCreate.
                AmberAds.getInstance().showInterstitialAd(this, R.string.FM_InstallScan_Result_Interstitial, false);
            }
            // Runs whether or not an ad shows, so this screen always closes once the result has
            // opened.
            finish();
        }
    }

    @Override
    public void cacheEnd() {
        lottieEnd(lottie3);
    }

    @Override
    public void folderEnd() {
        lottieEnd(lottie4);
    }
}
