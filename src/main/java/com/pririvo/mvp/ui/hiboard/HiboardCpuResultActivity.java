/*
 * Runs a CPU cooling screen: it reads a stored score from the CPU manager and, for a score of 100
 * or an error, goes straight to showOptimal. Otherwise it scans and, if the scan returns items,
 * optimizes them while showing the temperature. Both the optimal path and optimization completion
 * end the CPU view and snow view, fade out the counters through endNumber, and reveal the close
 * button and result through showResult. startShowNativeAd moves a guideline from 1 to 0.5, guarded
 * by two flags so it runs at most once.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.cpu.CpuManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.snow.SnowView;

import java.util.List;

public class HiboardCpuResultActivity extends HiboardResultBaseActivity {

    private HiboardResultCpuView mCpuView;
    private SnowView mSnowView;

    private TextView mDescText;
    private TextView mNumberText;
    private TextView mResultText;
    private ImageView mCloseImg;

    private Handler mHandler = new Handler();
    private CpuManager mCpuManager;
    /**
     * Used only for the optimization; the scan passes null for both of its trailing arguments.
     */
    private TimeController mOptTimeController = new TimeController.MoreTimeController(15, 170L, 1500L);
    /**
     * Together with mShowedNative, gates startShowNativeAd: it runs only when this flag is true
     * and mShowedNative is false.
     */
    private boolean mNeedShowNative = false;
    private boolean mShowedNative = false;
    private Guideline mGuideline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_cpu_result);

        initViews();
        initEvent();
        initCpu();
    }

    private void initViews(){
        mCpuView = findViewById(R.id.hiboard_result_cpu_view);
        mSnowView = findViewById(R.id.hiboard_result_cpu_snow_view);
        mDescText = findViewById(R.id.text_hiboard_result_cpu_desc);
        mNumberText = findViewById(R.id.text_hiboard_result_cpu_number);
        mResultText = findViewById(R.id.text_hiboard_result_cpu_result);
        mCloseImg = findViewById(R.id.img_hiboard_result_cpu_close);
        mGuideline = findViewById(R.id.guide_line);


    }

    private void initEvent() {
        // showResult later sets the same finishing listener again.
        mCloseImg.setOnClickListener(v -> finish());
    }

    private void initCpu() {
        mCpuManager = CpuManager.getInstance(mContext);

        //获取本地分数
        mCpuManager.getScore(mContext, new IDataResult<Integer>() {
            @Override
            public void onSuccess(Context context, Integer score) {
                // A score of 100 shows the optimal result after 2 s.
                if (score == 100) {//已优化
                    showOptimal(2000L);
                } else {//扫描数据
                    scanningCpu(context);
                }
            }

            @Override
            public void onError(Context context, int code, String msg) {
                // Errors also end on the optimal result, after 500 ms.
                showOptimal(500L);
            }

            @Override
            public void onComplete(Context context) {

            }
        });
    }

    /**
     * Clears the number and description, so the faded-out fields hold no stale text. The optimal
     * string becomes the result that showResult fades in.
     */
    private void showOptimal(long delay) {
        mHandler.postDelayed(() -> {
            mCpuView.endCpu();
            mSnowView.endWithFadeOut(800L);

            mResultText.setText(R.string.hiboard_cpu_optimal);
            mNumberText.setText("");
            mDescText.setText("");

            endNumber();
            showResult();
        }, delay);
    }

    /**
     * 扫描数据
     */
    private void scanningCpu(Context context) {

        mCpuManager.scanning(context, new IScanListener<AppClearInfo, Double>() {
            @Override
            public void onScanStart(Context context) {

            }

            @Override
            public void onScanOneStart(Context context, int index, int totalCount, int progress, Double totalUnit, AppClearInfo appClearInfo) {

            }

            @Override
            public void onScanning(Context context, int index, int totalCount, int progress, Double currentUnit, Double totalSize, AppClearInfo appClearInfo) {
                // Fades the counters in on each scan step; repeated calls just re-target alpha 1.
                mDescText.animate().alpha(1f).start();
                mNumberText.animate().alpha(1f).start();
            }

            @Override
            public void onScanned(Context context, int count, Double totalSize, List<AppClearInfo> list) {

                if (list != null && list.size() != 0) {
                    // An empty or null scan result ends like a score of 100.
                    optCpu(context, list);
                } else {
                    showOptimal(2000L);
                }
            }
        }, null, null);
    }

    /**
     * 开始优化一键cpu冷却
     *
     * @param context
     * @param list
     */
    private void optCpu(Context context, List<AppClearInfo> list) {

        mCpuManager.optimization(context, list, new IExecListener<AppClearInfo, Double>() {
            @Override
            public void onStart(Context context, Double startUnit, Double needOptUnit) {
            }

            @Override
            public void onProgress(Context context, int position, int total, int percent, Double progress, Double totalTemp, Double curTemp, AppClearInfo appClearInfo) {
                // The Double is concatenated with Java's default formatting. Example: 40.0 gives
                // "40.0℃".
                String tempStr = progress + "℃";
                mNumberText.setText(tempStr);
            }

            @Override
            public void onSuccess(Context context, Double endUnit, Double needOptUnit, Double operatedUnit) {
                String descStr = getString(R.string.hiboard_cpu_result);
                String tempStr = operatedUnit + "℃" + "\n"+ descStr;
                SpannableString ss = new SpannableString(tempStr);
                // The description line is drawn at 5/8 of the result text size, as on the boost
                // screen.
                ss.setSpan(new AbsoluteSizeSpan(((int) mResultText.getTextSize()) * 5 / 8), tempStr.indexOf(descStr), tempStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mResultText.setText(ss);
            }

            @Override
            public void onError(Context context, int when, String errorMsg) {
            }

            @Override
            public void onComplete(Context context) {
                // Same ending as showOptimal, except that the texts are not cleared, so the
                // temperature set in onSuccess remains as the result.
                mCpuView.endCpu();
                mSnowView.endWithFadeOut(800L);
                endNumber();
                showResult();
            }
        }, mOptTimeController);
    }

    private void endNumber() {
        // Fades the number and description from 1 to 0 over 240 ms; both stay visible at alpha 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(240L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mDescText.setAlpha(value);
        });
        animator.start();
    }

    private void showResult() {

        // Alpha is zeroed before the view is made visible, so the close button fades in to 0.8
        // over 1 s.
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000L).start();


        mCloseImg.setOnClickListener(v -> {
            finish();
        });

        // The result fades in 1100 ms later, after the counters have faded out.
        mHandler.postDelayed(() -> mShowResultAnim.run(), 1100L);

    }

    /**
     * Fades the result text from 0 to 1 over 300 ms.
     */
    private Runnable mShowResultAnim = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                mResultText.setAlpha(value);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            });
            animator.start();
        }
    };


    private synchronized void startShowNativeAd() {
        if (mShowedNative || !mNeedShowNative)
            return;
        // Both flags flip before animating, so repeated calls return early; synchronized keeps
        // concurrent calls from both passing the check.
        mShowedNative = true;
        mNeedShowNative = false;

        ValueAnimator animator = ValueAnimator.ofFloat(1, 0.5f).setDuration(500L);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();

            // The cast needs the guideline to sit in a ConstraintLayout. Each frame writes the new
            // percent back so the layout moves the guideline, going from the bottom edge (1) to
            // mid-screen (0.5) over 500 ms.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGuideline.getLayoutParams();
            params.guidePercent = value;
            mGuideline.setLayoutParams(params);

        });
        animator.start();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


}
