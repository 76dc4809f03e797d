/*
 * Scans app caches for junk, lists each app as it is scanned, then cleans them and shows the
 * amount freed. onCreate builds the animator, views and listeners, then starts the scan through
 * JunkManager; scan callbacks fill the adapter, move the progress bar and shift the background
 * colour. When the scan finds items, the clear button slides in and a three-second countdown
 * starts, ending in an automatic clean unless the user taps first; an empty scan goes straight to
 * an "optimal" result through the handler. Cleaning removes rows as each app is processed, and
 * both end paths run the same closing animation after 310 ms.
 */
package com.pririvo.mvp.ui.hiboard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.cache.AppJunk;
import com.renrafen.lib.systemcleaner.module.cache.JunkManager;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.UnitConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiboardJunkResultActivity extends HiboardResultBaseActivity {
    public static final String REFERRER_JUNK_DETECTED = "junk_detected";

    private static final int MSG_UPDATE_PROGRESS = 0x111;

    private List<AppJunk> mJunkList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private JunkAdapter mAdapter;
    private CustomLinearLayoutManager mLayoutManager;
    private TextView mNumberText;
    private Button mClearBtn;
    private View mRootBackground;
    private ProgressBar mProgressBar;

    private ImageView mCloseImg;
    private TextView mResultText;
    private TextView mDescText;
    private TextView mMbText;
    private HiboardResultJunkView mHiboardResultJunkView;
    private Guideline mGuideline;

    /**
     * Pacing objects handed to JunkManager, one for the scan and one for the optimization;
     * TimeController alone interprets their three arguments.
     */
    private TimeController mScanTimeController = new TimeController.MoreTimeController(30, 80, 800);
    private TimeController mOptTimeController = new TimeController.MoreTimeController(30, 130, 300);

    private CountDownTimer mTimer;
    private MyHandler mHandler = new MyHandler();

    private ArgbEvaluator mArgbEvaluator;
    private ValueAnimator mProgressAnimator;
    /**
     * Running size text, updated by scan progress and again by clean progress; the countdown label
     * reads it on each tick.
     */
    private String mTotalClearUnit;

    /**
     * Final scan total, set in onScanned and shown in the button text when the scan succeeds.
     */
    private String mTotalUnit;
    private String cleansize ="";
    /**
     * Set in onDestroy so the clear button's end callback won't restart a timer that onDestroy
     * already cancelled.
     */
    private boolean mDestroyed;

    /**
     * Starts this screen and puts the caller's tag under the "FROM" extra.
     */
    public static void launch(Context context, String from) {
        Intent junkCleanIntent = new Intent(context, HiboardJunkResultActivity.class);
        junkCleanIntent.putExtra("FROM", from);
        context.startActivity(junkCleanIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_junk_result);
        setSystemBar();

        // The order matters: initViews must run before initEvent, which sets listeners on
        // mClearBtn. The scan starts last because its callbacks write to the adapter and the
        // views.
        initProgressAnimator();
        initViews();
        initEvent();

        initJunkClean();
    }

    /**
     * On API 21 and up, lets content lay out behind a transparent status bar while the navigation
     * bar stays black.
     */
    private void setSystemBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;

        // mTimer is created in initEvent during onCreate, so it exists here. Removing all
        // callbacks and messages drops the delayed 310 ms and 1100 ms runnables, so they cannot
        // touch views after destruction.
        mTimer.cancel();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drives the scan progress bar and the background colour together over one second. It starts
     * at 0 to 0, and each scan update retargets it from its current value to the new progress. For
     * example, value 50 gives fraction 0.5, halfway between the two colours.
     */
    private void initProgressAnimator() {
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(1000);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.setIntValues(0, 0);
        mProgressAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            makeViewToColorByFraction(mRootBackground, value / 100f, "#00499F", "#C94918");
            mProgressBar.setProgress(value);
        });
    }

    private void initEvent() {
        // A manual tap passes auto = false; the countdown's onFinish passes true.
        mClearBtn.setOnClickListener(v -> prepareClean(false));

        mCloseImg.setOnClickListener(v -> onBackPressed());

        // Three one-second ticks; millisUntilFinished / 1000 truncates, so a tick at 2990 ms shows
        // 2. When it ends, cleaning starts on its own with auto = true.
        mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String cleanLabel= getString(R.string.clean);
                String sizeText =mTotalClearUnit;
                String mbLabel = getString(R.string.sizeUnit_Mb);
                String buttonText = cleanLabel + "("+sizeText+mbLabel+")" + "  " + ((int) (millisUntilFinished / 1000));
                mClearBtn.setText(buttonText);
            }

            @Override
            public void onFinish() {
                mClearBtn.setText(R.string.cleaning);
                mClearBtn.setEnabled(false);
                prepareClean(true);
            }
        };
    }

    /**
     * Shared by a manual tap and the automatic countdown. Cancelling mTimer here stops a manual
     * tap from also triggering the automatic clean later. Scrolling is locked so rows can be
     * removed during the clean without the user dragging the list.
     */
    private void prepareClean(final boolean auto){
        mClearBtn.setEnabled(false);
        mClearBtn.animate()
                .alpha(0f)
                .setDuration(300)
                .start();

        mProgressBar.animate()
                .alpha(0f)
                .setDuration(300)
                .start();

        mLayoutManager.setScrollEnabled(false);
        mTimer.cancel();

        executeClean();
        sendExecuteCleanEvent(true, auto);
    }

    private void initJunkClean(){
        // If either storage permission is denied, no scan starts: the list stays empty and no
        // result path runs.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        IScanListener<AppJunk, Long> scanListener = new IScanListener<AppJunk, Long>() {
            @Override
            public void onScanStart(Context context) {
            }

            // A new app is marked as scanning, so its row shows a spinner. It is appended, and the
            // list scrolls to it.
            @Override
            public void onScanOneStart(Context context, int index, int totalCount, int progress, Long totalUnit, AppJunk appJunk) {
                appJunk.setTag(true);
                mAdapter.addData(appJunk);
                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }

            // The finished item is marked false so its row shows its size in place of the spinner.
            // indexOf relies on AppJunk equality, and an item not found is skipped.
            @Override
            public void onScanning(Context context, int scanNo, int totalCount, int progress, Long size, Long totalSize, AppJunk item) {
                item.setTag(false);
                int index = mAdapter.getData().indexOf(item);
                if (index >= 0) {
                    mAdapter.notifyItemChanged(index);
                }
                mProgressAnimator.cancel();
                // Restarting from the animator's current value keeps the bar and colour moving
                // continuously from wherever the previous animation stopped.
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), progress);
                mProgressAnimator.start();

                mTotalClearUnit = UnitConverter.unitFormat(totalSize, 1, 1048576);
                mNumberText.setText(mTotalClearUnit);
            }

            @Override
            public void onScanned(Context context, int size, Long totalSize, List<AppJunk> list) {
                mTotalUnit = UnitConverter.unitFormat(totalSize, 1, 1048576);
            }
        };

        IDataResult<List<AppJunk>> scanDataResult = new IDataResult<List<AppJunk>>() {
            @Override
            public void onSuccess(Context context, List<AppJunk> data) {
                // A null or empty result takes the no-junk path. A delay of 0 still posts to the
                // handler, so the result shows on a later loop pass.
                if (data == null || data.size() == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 0);
                    sendExecuteCleanEvent(false, true);
                } else {
                    // Completes the bar to 100. The button label shows 3 in advance, matching the
                    // first countdown value that mTimer shows once the button has slid in.
                    mProgressAnimator.cancel();
                    mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), 100);
                    mProgressAnimator.start();
                    String cleanLabel= getString(R.string.clean);
                    String sizeText =mTotalUnit;
                    String mbLabel = "Mb";
                    String buttonText = cleanLabel + "("+sizeText+mbLabel+")" + "  " + 3;

                    mClearBtn.setText(buttonText);

                    showClearButton();
                }
            }

            @Override
            public void onComplete(Context context) {

            }

            @Override
            public void onError(Context context, int code, String msg) {
                // A failed scan is treated as success with whatever rows were already added; if
                // none were added, it falls into the no-junk path.
                onSuccess(context, new ArrayList<>(mAdapter.getData()));
            }
        };

        JunkManager.getInstance(mContext).scanning(mContext, scanListener, scanDataResult, mScanTimeController);
    }

    private void executeClean(){
        // Reversed copy of mJunkList, so the optimizer receives the items in the opposite order to
        // that list. Because it is a separate list, rows removed from the adapter in onProgress do
        // not change it.
        ArrayList<AppJunk> junk = new ArrayList<>(mJunkList);
        Collections.reverse(junk);

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }

        IExecListener<AppJunk, Long> execListener = new IExecListener<AppJunk, Long>() {
            @Override
            public void onStart(Context context, Long startUnit, Long needOptUnit) {
                // Clears the spinner on the last row in case it is still tagged as scanning. A
                // size of -1 means the list is empty and is skipped.
                int size = mAdapter.getData().size() - 1;
                if (size >= 0) {
                    AppJunk lastItem = mAdapter.getItem(size);
                    if (lastItem != null) {
                        lastItem.setTag(false);
                        mAdapter.notifyItemChanged(size);
                    }
                }
            }

            @Override
            public void onProgress(Context context, int cleanNo, int totalNum, int progress, Long currentCleanedSize, Long currentCleanSize, Long totalNeedCleanSize, AppJunk appJunk) {
                // Colours run the opposite way to the scan, so the background moves back toward
                // the start colour as progress nears 100.
                makeViewToColorByFraction(mRootBackground, progress / 100f, "#C94918", "#00499F");

                mTotalClearUnit = UnitConverter.unitFormat(currentCleanSize, 1, 1048576);
                mNumberText.setText(mTotalClearUnit);

                // Each cleaned app's row is removed; an item not found in the list is ignored.
                int index = mAdapter.getData().indexOf(appJunk);
                if (index >= 0) {
                    mAdapter.getData().remove(index);
                    mAdapter.notifyItemRemoved(index);
                }
            }

            @Override
            public void onSuccess(Context context, Long endUnit, Long cleanedSize, Long operatedUnit) {

                // The freed size plus "Mb" and a line break, followed by the localized label. The
                // label part is sized to 5/8 of the text size, and the cast happens before the
                // integer maths, so 64 px gives 40 px and 50 px gives 31 px.
                String cleaned = UnitConverter.unitFormat(cleanedSize, 1, 1048576) + "Mb\n";

                cleansize=cleaned;
                String temp = cleaned + getString(R.string.hiboard_junk_cleaned);
                SpannableString ss = new SpannableString(temp);
                ss.setSpan(new AbsoluteSizeSpan((int) mResultText.getTextSize() * 5 / 8), temp.indexOf(getString(R.string.hiboard_junk_cleaned)), temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mResultText.setText(ss);
            }

            @Override
            public void onComplete(Context context) {
                if (mHandler == null) {
                    return;
                }

                // Waits 310 ms, a little longer than the 300 ms fades started in prepareClean. It
                // then fades the list background from white to the final colour and runs the same
                // ending as the no-junk path in MyHandler.
                mHandler.postDelayed(()->{
                    mRootBackground.setBackgroundColor(Color.parseColor("#00499F"));

                    ValueAnimator animator = ObjectAnimator.ofInt(mRecyclerView, "backgroundColor", Color.parseColor("#FFFFFF"), Color.parseColor("#00499F"));
                    animator.setDuration(300);
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.start();

                    mHiboardResultJunkView.endJunk();
                    endNumber();
                    showResult();
                }, 310);
            }

            @Override
            public void onError(Context context, int when, String msg) {
                // no op
            }
        };
        JunkManager.getInstance(mContext).optimization(mContext, junk, execListener , mOptTimeController);
    }

    /**
     * Slides the button up from one button height plus 5 dp below its place while fading it in
     * over 500 ms. The countdown starts only when this slide finishes.
     */
    private void showClearButton() {
        int padding = Utilities.pxFromDp(5f, Resources.getSystem().getDisplayMetrics());
        int height = mClearBtn.getHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mClearBtn, "translationY", height + padding, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mClearBtn, "alpha", 0f, 1f);
        animatorSet.playTogether(anim1, anim2);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();

        // As the button rises, the list's bottom padding grows by the same amount so the last row
        // stays above the button. For example, with a 120 px button and 15 px padding, the padding
        // goes from 0 at the start to 135 at the end.
        anim1.addUpdateListener(animation -> {
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                    mRecyclerView.getPaddingTop(),
                    mRecyclerView.getPaddingRight(),
                    height + padding - (int) mClearBtn.getTranslationY());

            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        });

        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDestroyed) {
                    return;
                }
                mTimer.start();
            }
        });
    }

    private void initViews(){
        mRecyclerView = (RecyclerView) findViewById(R.id.hiboard_result_junk_rv);

        // The adapter is built over mJunkList, and executeClean later copies that same field.
        mAdapter = new JunkAdapter(R.layout.item_hiboard_result_junk, mJunkList);
        mLayoutManager = new CustomLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mNumberText = (TextView) findViewById(R.id.text_hiboard_result_junk_number);

        mClearBtn = (Button) findViewById(R.id.btn_hiboard_result_junk_clean);
        mRootBackground = findViewById(R.id.junk_result_root_background);
        mProgressBar = (ProgressBar) findViewById(R.id.text_hiboard_result_junk_progress);
        mCloseImg = (ImageView) findViewById(R.id.img_hiboard_result_junk_close);
        mResultText = (TextView) findViewById(R.id.text_hiboard_result_junk_result);
        mDescText = (TextView) findViewById(R.id.text_hiboard_result_junk_junk_desc);
        mMbText = (TextView) findViewById(R.id.text_hiboard_result_junk_mb);
        mHiboardResultJunkView = (HiboardResultJunkView) findViewById(R.id.hiboard_result_junk_view);
        mGuideline = (Guideline) findViewById(R.id.guide_line);
    }

    /**
     * Fades the size number, its description and its unit text to fully transparent over 240 ms,
     * making way for the result text.
     */
    private void endNumber() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mDescText.setAlpha(value);
            mMbText.setAlpha(value);

        });
        animator.start();
    }

    /**
     * Fades the result text in over 300 ms; showResult runs it after a delay.
     */
    private Runnable mShowResultAnim = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animResult = ValueAnimator.ofFloat(0, 1).setDuration(300);
            animResult.setInterpolator(new LinearInterpolator());
            animResult.addUpdateListener(animation -> mResultText.setAlpha((Float) animation.getAnimatedValue()));
            animResult.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animResult.start();
        }
    };

    /**
     * The close button fades to 0.8 over one second. The result text starts 100 ms after that fade
     * ends, unless the activity is already finishing.
     */
    private void showResult() {
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate()
                .alpha(0.8f)
                .setDuration(1000)
                .start();
        mHandler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            mShowResultAnim.run();
        }, 1000 + 100);
    }

    private void sendExecuteCleanEvent(boolean cleaned, boolean auto) {
        Map<String, String> map = new HashMap<>();
        if (cleaned) {
            map.put("from", auto ? "auto" : "manul");
        } else {
            map.put("from", "no_junk");
        }
    }

    /**
     * The evaluator is created on first use and reused after that. The fraction runs from 0 to 1
     * between the parsed start and end colours.
     */
    private void makeViewToColorByFraction(View view, float fraction, String start, String end) {
        if (mArgbEvaluator == null) {
            mArgbEvaluator = new ArgbEvaluator();
        }
        view.setBackgroundColor((int) mArgbEvaluator.evaluate(fraction, Color.parseColor(start), Color.parseColor(end)));
    }

    private class JunkAdapter extends BaseQuickAdapter<AppJunk, BaseViewHolder> {
        public JunkAdapter(int layoutResId, List<AppJunk> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final AppJunk item) {
            helper.setImageDrawable(R.id.img_item_hiboard_result_junk, item.getAppIcon());
            helper.setText(R.id.text_item_hiboard_result_junk_name, item.getAppName());
            if (item.getTag() == null) {
                return;
            }
            View progressView = helper.getView(R.id.pro_item_hiboard_result_junk_progress);
            View numberView = helper.getView(R.id.text_item_hiboard_result_junk_number);
            boolean scanning = (boolean) item.getTag();
            if (scanning) {
                progressView.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
                numberView.setVisibility(View.VISIBLE);
                String cache = UnitConverter.unitFormat(item.getDataCacheSize(), 1, 1048576);
                helper.setText(R.id.text_item_hiboard_result_junk_number, cache + "Mb");
            }
        }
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
     * Created by a field initializer, so it is bound to the looper of the thread that builds the
     * activity. Only MSG_UPDATE_PROGRESS, which the no-junk path sends, is handled.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Fills the bar and shows the optimal message at once. The closing animation
                    // follows 310 ms later, mirroring the clean path's onComplete.
                    mProgressBar.setProgress(100);
                    mResultText.setText(R.string.hiboard_junk_optimal);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.animate()
                                    .alpha(0f)
                                    .setDuration(300)
                                    .start();

                            mRootBackground.setBackgroundColor(Color.parseColor("#00499F"));

                            ValueAnimator animator = ObjectAnimator.ofInt(mRecyclerView, "backgroundColor", Color.parseColor("#FFFFFF"), Color.parseColor("#00499F"));
                            animator.setDuration(300);
                            animator.setEvaluator(new ArgbEvaluator());
                            animator.start();

                            mHiboardResultJunkView.endJunk();
                            endNumber();
                            showResult();
                        }
                    }, 310);
                    break;
            }
        }
    }

    private class CustomLinearLayoutManager extends LinearLayoutManager {
        /**
         * 是否可以滚动
         */
        private boolean isScrollEnabled = true;

        CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * 设置是否能滚动
         */
        void setScrollEnabled(boolean isScrollEnabled) {
            this.isScrollEnabled = isScrollEnabled;
        }

        @Override
        public boolean canScrollVertically() {
            // When disabled, both directions report false whatever the base class says, so
            // RecyclerView will not scroll in either direction.
            return isScrollEnabled && super.canScrollVertically();
        }

        @Override
        public boolean canScrollHorizontally() {
            return isScrollEnabled && super.canScrollHorizontally();
        }
    }
}
