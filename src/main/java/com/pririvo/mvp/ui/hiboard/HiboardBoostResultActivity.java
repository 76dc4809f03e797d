/*
 * Runs a memory boost screen: it asks the memory manager for a stored score, then either shows an
 * "optimal" message after a delay or scans apps and optimizes the list the scan returns. One
 * shared progress animator turns 0–100 progress into the root view's background color, and
 * mIsScanning decides which way that color fades. Scan and optimization callbacks each cancel the
 * animator and restart it from its current value toward a new target. The score, empty-scan and
 * optimization-complete paths call endBoost on the ball view. The ball view's listener callbacks
 * then fade out the counters, reveal the close button and fade in the result text.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.pririvo.R;

import java.util.HashMap;
import java.util.List;

public class HiboardBoostResultActivity extends HiboardResultBaseActivity
        implements HiboardResultBoostView.OnBoostEndStateChangeListener {

    private HiboardResultBoostView mBoostView;

    private TextView mBoostingText;
    private TextView mNumberText;
    private TextView mResultText;
    private ImageView mCloseImg;

    /**
     * Holds int percentages from 0 to 100; the update listener divides by 100 to get the color
     * fraction.
     */
    private ValueAnimator mProgressAnimator;
    private Handler mHandler = new Handler();

    private MemoryManager mMemoryManager;

    /**
     * Passed to both the scan and the optimization calls of the memory manager.
     */
    private TimeController mTimeController = new TimeController.MoreTimeController(15, 170L, 1500L);
    /**
     * Set true in onScanStart and false on the first optimization progress callback; the update
     * listener reads it to choose the color direction.
     */
    private Boolean mIsScanning;
    private ArgbEvaluator mArgbEvaluator;
    private View mRootView;
    private Guideline mGuideline;

    /**
     * Puts the caller's tag under the "FROM" extra, which sendPvEvent reads back.
     */
    public static void start(Context context, String from){
        Intent intent = new Intent(context, HiboardBoostResultActivity.class);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiborad_boost_result);
        initProgressAnimator();
        // Views must be looked up before initEvent and initBoost, because the listener and the
        // manager callbacks use these fields.
        initViews();

        sendPvEvent();

        initEvent();
        initBoost();

    }

    /**
     * Returns the "FROM" extra, or null when there is no intent or the extra is empty; onCreate
     * ignores the return value.
     */
    private String sendPvEvent() {
        Intent intent = getIntent();
        if(intent == null)
            return null;
        String from = intent.getStringExtra("FROM");
        if(TextUtils.isEmpty(from))
            return null;

        HashMap<String, String> event = new HashMap<>();
        event.put("from", from);

        return from;
    }


    private void initProgressAnimator() {
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(1000L);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        // Starts as an empty 0-to-0 range; each caller sets a new start and target before calling
        // start.
        mProgressAnimator.setIntValues(0, 0);
        mProgressAnimator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            String start = "#00499F";
            String end = "#e1501b";
            // During the scan, rising progress fades from the first color to the second;
            // afterwards the colors swap, so optimization progress fades back. Example: progress
            // 50 gives the midpoint of the two colors.
            if(!mIsScanning) {
                start = "#e1501b";
                end = "#00499F";
            }
            makeViewToColorByFraction(mRootView, progress / 100f, start, end);
        });
    }

    private void initViews(){
        mBoostView = findViewById(R.id.hiboard_result_boost_ball_view);
        mBoostingText = findViewById(R.id.text_hiboard_result_boost_boosting);
        mNumberText = findViewById(R.id.text_hiboard_result_boost_number);
        mResultText = findViewById(R.id.text_hiboard_result_boost_result);
        mCloseImg = findViewById(R.id.img_hiboard_result_boost_close);
        mRootView = findViewById(R.id.cons_hiboard_boast_root_view);
        mGuideline = findViewById(R.id.guide_line);
    }

    private void initBoost() {
        mMemoryManager = MemoryManager.getInstance(mContext);

        mMemoryManager.getScore(mContext, new IDataResult<Integer>() {
            @Override
            public void onSuccess(Context context, Integer score) {
                // A score of 100 skips scanning, and the optimal message appears after 2 s.
                if (score == 100) {
                    mHandler.postDelayed(() -> {
                        String resultText = getString(R.string.hiboard_boost_optimal);
                        mBoostView.endBoost();
                        mResultText.setText(resultText);
                    }, 2000L);

                } else {//扫描数据
                    scanningBoost(context);
                }

            }

            @Override
            public void onError(Context context, int code, String msg) {
                // A failed score lookup also ends on the optimal message, after a shorter 500 ms
                // delay.
                mHandler.postDelayed(() -> {
                    String resultText = getString(R.string.hiboard_boost_optimal);
                    mBoostView.endBoost();
                    mResultText.setText(resultText);
                }, 500L);
            }

            @Override
            public void onComplete(Context context) {

            }
        });
    }

    /**
     * 扫描数据
     */
    private void scanningBoost(Context context) {

        mMemoryManager.scanning(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void onScanStart(Context context) {
                String scanningStr = getString(R.string.hiboard_boost_scanning);
                mBoostingText.setText(scanningStr);
                mProgressAnimator.setDuration(1000L);
                // Set here so the update listener and the first onProgress see the scan state.
                mIsScanning = true;
            }

            @Override
            public void onScanOneStart(Context context, int index, int totalCount, int progress, Long totalUnit, AppClearInfo appClearInfo) {

            }

            @Override
            public void onScanning(Context context, int index, int totalCount, int progress, Long currentUnit, Long totalSize, AppClearInfo appClearInfo) {
                // Integer division drops the remainder. Example: totalSize 3500 gives "3Mb".
                String memStr = totalSize / 1024 + "Mb";
                mNumberText.setText(memStr);
                // Cancelling and restarting from the current animated value keeps the background
                // color continuous instead of jumping back to the start color on each update.
                mProgressAnimator.cancel();
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), progress);
                mProgressAnimator.start();
            }

            @Override
            public void onScanned(Context context, int count, Long totalSize, List<AppClearInfo> list) {

                if (list != null && list.size() != 0) {

                    mProgressAnimator.cancel();
                    mProgressAnimator.setDuration(1000L);
                    // Drives the color all the way to the scan's end color. The optimization
                    // begins 600 ms later, and its first onProgress cancels this animation.
                    mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), 100);
                    mProgressAnimator.start();

                    mHandler.postDelayed(() -> optBoost(context, list), 600L);
                } else {
                    mHandler.postDelayed(() -> {
                        String resultText = getString(R.string.hiboard_boost_optimal);
                        mBoostView.endBoost();
                        mResultText.setText(resultText);
                    }, 500L);
                }
            }
        }, null, mTimeController);
    }

    /**
     * 一键加速
     *
     * @param context
     * @param list
     */
    private void optBoost(Context context, List<AppClearInfo> list) {

        // Runs on the list the scan returned, with the same time controller the scan used.
        mMemoryManager.optimization(context,list, new IExecListener<AppClearInfo,Long>(){

            @Override
            public void onStart(Context context, Long startUnit, Long needOptUnit) {

                String resultText = getString(R.string.hiboard_boost_freed);
                mBoostingText.setText(R.string.hiboard_boost_boosting);
                // Example: needOptUnit 2048 gives "2Mb \n" followed by the freed label.
                String memStr = needOptUnit / 1024 + "Mb \n" + resultText;
                SpannableString ss = new SpannableString(memStr);
                // Shrinks the label part, from its first index to the end, to 5/8 of the result
                // text size. Example: a 48 px text size gives a 30 px label.
                ss.setSpan(new AbsoluteSizeSpan(((int) mResultText.getTextSize()) * 5 / 8), memStr.indexOf(resultText), memStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mResultText.setText(ss);

                String numberStr = needOptUnit / 1024 + "Mb";
                mNumberText.setText(numberStr);

                AnimatorSet setNumber = new AnimatorSet();
                // Both texts are already replaced, so the 1→0→1 scale pulse over 500 ms shows the
                // swap as a flip.
                setNumber.playTogether(ObjectAnimator.ofFloat(mNumberText, "scaleX", 1f, 0f, 1f),
                        ObjectAnimator.ofFloat(mNumberText, "scaleY", 1f, 0f, 1f));
                setNumber.setDuration(500L);
                setNumber.setInterpolator(new LinearInterpolator());
                setNumber.start();

                AnimatorSet setText = new AnimatorSet();
                setText.playTogether(ObjectAnimator.ofFloat(mBoostingText, "scaleX", 1f, 0f, 1f),
                        ObjectAnimator.ofFloat(mBoostingText, "scaleY", 1f, 0f, 1f));
                setText.setDuration(500L);
                setText.setInterpolator(new LinearInterpolator());
                setText.start();


            }

            @Override
            public void onProgress(Context context, int position, int total, int percent, Long itemUnit, Long operatedUnit, Long totalUnitToOpt, AppClearInfo appClearInfo) {
                String memStr = operatedUnit / 1024 + "Mb";
                mNumberText.setText(memStr);

                mProgressAnimator.cancel();
                // On the first progress call, the flag flips so the colors swap, and the range
                // restarts at 0. Under the swapped colors, fraction 0 is the scan's end color, so
                // the background continues from where the scan left it.
                if (mIsScanning) {
                    mIsScanning = false;
                    mProgressAnimator.setIntValues(0, percent);
                    mProgressAnimator.setDuration(1000L);
                } else {
                    // Later calls continue from the current value, as in onScanning.
                    mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), percent);
                }
                mProgressAnimator.start();
            }

            @Override
            public void onSuccess(Context context, Long endUnit, Long needOptUnit, Long operatedUnit) {

                mProgressAnimator.cancel();
                // A shorter 500 ms run to 100 brings the background back to the scan's starting
                // color.
                mProgressAnimator.setDuration(500L);
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), 100);
                mProgressAnimator.start();
            }

            @Override
            public void onError(Context context, int when, String error) {

            }

            @Override
            public void onComplete(Context context) {
                // Hands off to the ball view; its listener callbacks in this activity run the
                // closing animations.
                mBoostView.endBoost();
            }
        }, mTimeController);
    }

    private void initEvent() {
        // This activity receives the ball view's state changes through the
        // OnBoostEndStateChangeListener methods below.
        mBoostView.setOnBoostStateChangeListener(this);
        mCloseImg.setOnClickListener(v -> {
            // Close goes through onBackPressed rather than calling finish directly.
            onBackPressed();
        });
    }

    @Override
    public void onBoostReallyStart() {

    }

    @Override
    public void onBoostPrepareStart() {
        // Fades the status and number texts in when the ball view signals it is preparing.
        mBoostingText.animate().alpha(1f).start();
        mNumberText.animate().alpha(1f).start();
    }

    @Override
    public void onBoostReallyEnd() {

        //给个动画
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(240L);
        animator.setInterpolator(new LinearInterpolator());
        // Fades both counters from 1 to 0 over 240 ms. Only the status text is made invisible at
        // the end; the number text stays at alpha 0.
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mBoostingText.setAlpha(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBoostingText.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();

        // The result text fades in 1300 ms later, well after the 240 ms fade-out has finished.
        mHandler.postDelayed(() -> mShowResultAnim.run(), 1300);
    }

    /**
     * Fades the result text from 0 to 1 over 300 ms. Its content was already set by the optimal
     * path or by the optimization onStart.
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

    @Override
    public void onEndScaleStart() {
        // Alpha is zeroed before the view is made visible, so the button fades in to 0.8 over 1 s
        // without a flash.
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000L).start();
    }

    @Override
    public void onEndScaleEnd() {
        // The ball view's final state follows its end-scale animation.
        mBoostView.showFinalEndOk();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * Creates the evaluator on first use and reuses it. Fraction 0 gives the start color, 1 the
     * end color, and values between blend each ARGB channel.
     */
    private void makeViewToColorByFraction(View v, float fraction, String start, String end) {
        if(mArgbEvaluator == null) {
            mArgbEvaluator = new ArgbEvaluator();
        }
        // evaluate returns an Object that holds an Integer color, so it is cast to int.
        int currentColor = (int) mArgbEvaluator.evaluate(fraction, Color.parseColor(start), Color.parseColor(end));
        v.setBackgroundColor(currentColor);
    }

}
