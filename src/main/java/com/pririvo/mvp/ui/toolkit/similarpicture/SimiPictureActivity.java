/*
 * A screen that scans for groups of similar photos, lists them for selection and passes the
 * selected ones on for cleaning. onCreate starts the scanning animation and the presenter.
 * onDataLoaded keeps the scan layout visible for at least ANIMATION_TIME from initView, then fades
 * it out and shows either the grouped list or the empty layout. Check changes from the adapter
 * update a running total size and count that drive the delete button; pressing the button
 * recomputes the selection and asks the presenter to confirm. When the presenter calls startClean,
 * the paths go to JunkCleanMan and the result screen opens, or opens on the next onResume if no
 * activity is counted.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.JunkCleanMan;
import com.cloud.cleanjunksdk.similar.PicInfo;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SimiPictureActivity extends BaseActivity implements SimiPictureContract.View,
        View.OnClickListener, SimiPictureAdapter.OnItemCheckChangedListener {

    private RecyclerView mRv;
    private ConstraintLayout mScanLayout, mEmptyLayout;
    private LottieAnimationView mScanLottie;
    private TextView mScanningTv;
    private TextView mScanTitle, mSelectedCountTv, mSelectedUnitTv, mEmptyTitleTv, mTitltTv;
    private SwitchCompat mBestSwitch;
    private TextView mSimiActionTv;
    private SimiPicturePresenter picturePresenter;

    private List<PicSimilarInfo> picSimilarInfos;
    private SimiPictureAdapter simiPictureAdapter;
    /**
     * These are running totals: onCheckedChanged changes them step by step, onTotalSizeChanged
     * overwrites them, and getSelectedInfo recomputes mTotalSize from the selection flags.
     */
    private long mTotalSize, mSelectedCount;
    /**
     * The minimum time, in milliseconds, that the scan animation stays visible before results
     * appear.
     */
    public static final long ANIMATION_TIME = 2000L;
    private LoadPointTextView mLoadPointTv;

    /**
     * Set by startClean and read by cleanRunnable.
     */
    private Set<String> path;

    private long startTime;
    /**
     * Kept across recreation through the saved state and passed negated to the presenter's start.
     */
    private boolean isPermissionDialogShowing;
    private String from;

    private ImageView mScanBackImg, mBackImg;
    private RelativeLayout mEmptyBackLayout;
    /**
     * Set when cleaning finished while the application counted no activities; onResume then
     * launches the result screen and clears the flag.
     */
    private boolean isHomedWhenCleanFinished;

    private Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            JunkCleanMan.prepareCachePath(path);
            // When the application counts no activities, the result screen is not launched now but
            // deferred to onResume.
            if (CleanApplication.getInstance().getActivityCount() != 0) {
                CleanResultActivity.launch(SimiPictureActivity.this, mTotalSize, from,
                        System.currentTimeMillis(), 7);
            } else {
                isHomedWhenCleanFinished = true;
            }
        }
    };

    /**
     * The "from" extra is read back in onCreate and passed along with tracking events, the
     * presenter and the result screen.
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, SimiPictureActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simi_picture);
        // Only a true flag is ever saved, so a missing key reads as false.
        if (savedInstanceState != null) {
            isPermissionDialogShowing = savedInstanceState.getBoolean
                    ("permis_dialog_showing");
        }
        if (getIntent() != null) {
            // from stays null when the intent carries no "from" extra.
            from = getIntent().getStringExtra("from");
        }
        TrackEvent.sendSensitivityEvent(this, "duplicate_photos_scanning_pv", "from", from);
        initView();
        // The presenter is created after initView, so the widgets exist when its view callbacks
        // arrive.
        picturePresenter = new SimiPicturePresenter(this, this, from);
        picturePresenter.start(!isPermissionDialogShowing);
    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.simi_rv);
        mScanLayout = (ConstraintLayout) findViewById(R.id.big_file_scan_layout);
        mEmptyLayout = (ConstraintLayout) findViewById(R.id.simi_photo_empty_layout);
        mScanLottie = (LottieAnimationView) findViewById(R.id.lottie_bigfile_scan);
        mLoadPointTv = findViewById(R.id.tv_load_point_txt);
        mScanningTv = (TextView) findViewById(R.id.scaning_tv);
        mScanningTv.setText(getString(R.string.scanning_similar_photos));
        mBestSwitch = (SwitchCompat) findViewById(R.id.switchcompat_keep_the_best);
        // The switch is checked before the listener is attached, so this initial state does not
        // reach the presenter.
        mBestSwitch.setChecked(true);
        mBestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // The 200 ms delay means picSimilarInfos is read when the runnable runs; toggles
                // made before the data loads are ignored.
                mBestSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (picSimilarInfos != null) {
                            picturePresenter.onSwitchChanged(b, picSimilarInfos);
                        }
                    }
                }, 200);

            }
        });
        mSimiActionTv = (TextView) findViewById(R.id.tv_simi_picture_action);

        mSimiActionTv.setOnClickListener(this);

        mScanTitle = (TextView) findViewById(R.id.tv_scan_title);
        mSelectedCountTv = (TextView) findViewById(R.id.selectedCountTv);
        mSelectedUnitTv = (TextView) findViewById(R.id.selectedTip_tv);
        mEmptyTitleTv = (TextView) findViewById(R.id.tv_title_name);
        mTitltTv = (TextView) findViewById(R.id.tv_title);

        mTitltTv.setText(R.string.toolkit_duplicate_photos);
        mScanTitle.setText(R.string.toolkit_duplicate_photos);
        mEmptyTitleTv.setText(R.string.toolkit_duplicate_photos);

        mScanBackImg = (ImageView) findViewById(R.id.iv_back);
        mBackImg = (ImageView) findViewById(R.id.iv_simi_photo_back);
        mEmptyBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
        mScanBackImg.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mEmptyBackLayout.setOnClickListener(this);
        mScanLottie.setAnimation("big_file_scan.json");
        mScanLottie.setImageAssetsFolder("bigfile/");
        mScanLottie.setVisibility(View.VISIBLE);
        mScanLottie.setRepeatCount(ValueAnimator.INFINITE);
        mScanLottie.playAnimation();
        mLoadPointTv.startLoadingAnim();

        // Records that the feature has been used; the preference is written only the first time.
        boolean hasUseFunction = Preferences.hasUseSimiPhotoFunction(this);
        if (!hasUseFunction) {
            Preferences.setHasUseSimiPhotoFunction(this);
        }
        // Timing for the minimum animation duration in onDataLoaded starts here.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        // Every finish, including the back actions, stops the scan and the loading-dots animation.
        super.finish();
        picturePresenter.stopScan();
        mLoadPointTv.stopLoadingAnim();
    }

    @Override
    public void onDataLoaded(List<PicSimilarInfo> infos) {
        this.picSimilarInfos = infos;
        TrackEvent.sendSensitivityEvent(this, "duplicate_photos_list", "from", from);
        long costTime = System.currentTimeMillis() - startTime;
        // Example: if the data arrives after 500 ms, showData runs 1500 ms later; if it arrives
        // after 2500 ms, showData runs immediately.
        if (costTime >= ANIMATION_TIME) {
            showData();
        } else {
            // new Handler() binds to the calling thread's Looper, so this path needs a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();
                }
            }, ANIMATION_TIME - costTime);
        }

    }

    private void showData() {
        dismissLoadingLayout();
        // A non-empty list shows the list and the delete button; a null or empty list shows only
        // the empty layout.
        if (picSimilarInfos != null && picSimilarInfos.size() > 0) {
            mSimiActionTv.setVisibility(View.VISIBLE);
            simiPictureAdapter = new SimiPictureAdapter(this, picSimilarInfos);
            simiPictureAdapter.setOnItemCheckChangedListener(this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mRv.addItemDecoration(new SimilarItemDecoration(this));
            mRv.setLayoutManager(mLayoutManager);
            mRv.setAdapter(simiPictureAdapter);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoadingLayout() {
        // A 300 ms fade-out. The view is set to GONE at the end because at alpha 0 it would still
        // take up layout space and receive touches.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mScanLayout, "alpha", 1.0F, 0F);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mScanLayout.setVisibility(View.GONE);
            }
        });
        alpha.start();
        mLoadPointTv.stopLoadingAnim();
    }

    @Override
    public void onTotalSizeChanged(long totalSize, long selectedCount) {
        mTotalSize = totalSize;
        mSelectedCount = selectedCount;
        // Any total at or below zero disables the delete button and gives it the unselected
        // background.
        if (totalSize <= 0) {
            mSimiActionTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
            mSimiActionTv.setClickable(false);
        } else {
            mSimiActionTv.setClickable(true);
            mSimiActionTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
        }
        String unit = "";
        // The singular unit is used for counts of 0 and 1, and the plural for 2 or more.
        if (mSelectedCount <= 1) {
            unit = CleanToolUtils.upperCase(getString(R.string.file_unit)) + " ";
        } else {
            unit = CleanToolUtils.upperCase(getString(R.string.files_unit)) + " ";
        }
        mSelectedUnitTv.setText(unit);
        mSelectedCountTv.setText(String.valueOf(mSelectedCount));
        setSelectedSize(mTotalSize);
    }

    private void setSelectedSize(long totalSize) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.format(totalSize);
        // The formatted size and unit are joined without a space and shown on the delete button.
        String capitalize = unitSize.size + unitSize.unit;
        String btnText = "delete (" + capitalize + ")";
        mSimiActionTv.setText(btnText);

    }

    @Override
    public void startClean(Set<String> path, long trashes) {
        this.path = path;
        TrackEvent.sendSensitivityEvent(this, "duplicate_photos_cleaning", "from", from);
        // Posting to the view runs cleanRunnable on the UI thread after the current message, since
        // it launches an activity.
        mSimiActionTv.post(cleanRunnable);
    }

    @Override
    public void onDataChanged() {
        if (simiPictureAdapter != null) {
            simiPictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updatePermissionShowState(boolean state) {
        isPermissionDialogShowing = state;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This handles a clean that finished while no activity was counted; the result screen
        // opens once the user returns.
        if (isHomedWhenCleanFinished) {
            CleanResultActivity.launch(this, mTotalSize, from,
                    System.currentTimeMillis(), 7);
            isHomedWhenCleanFinished = false;
        }
    }

    /**
     * Rebuilds mTotalSize from every selected picture across all groups, replacing the running
     * value; mSelectedCount is left unchanged. Example: selected pictures of 3 MB and 2 MB give a
     * total of 5 MB and a list of two. It returns null for a null or empty group list.
     */
    private List<PicInfo> getSelectedInfo(List<PicSimilarInfo> picSimilarInfos) {
        if (picSimilarInfos != null && picSimilarInfos.size() > 0) {
            mTotalSize = 0;
            List<PicInfo> selectedInfos = new ArrayList<>();
            for (PicSimilarInfo info : picSimilarInfos) {
                List<PicInfo> pics = info.getmList();
                if (pics != null && pics.size() > 0) {
                    for (PicInfo picInfo : pics) {
                        if (picInfo.isSelected()) {
                            mTotalSize += picInfo.getSize();
                            selectedInfos.add(picInfo);
                        }
                    }
                }
            }
            // When the total is zero only the background is reset; the button text keeps its last
            // value.
            if (mTotalSize <= 0) {
                mSimiActionTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);

            } else {
                mSimiActionTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
                setSelectedSize(mTotalSize);
            }
            return selectedInfos;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_simi_picture_action) {
            List<PicInfo> selectedInfo = getSelectedInfo(picSimilarInfos);
            // selectedInfo is null when there are no groups, and it is passed to the presenter as
            // is.
            picturePresenter.showConfimDialog(selectedInfo);
        } else if (id == R.id.back_layout || v.getId() == R.id.iv_simi_photo_back || v.getId() ==
                R.id.iv_back) {
            // Back actions from the scan, list and empty layouts all lead here.
            startToMain();
            finish();
        }
    }

    @Override
    public void onCheckedChanged(boolean checked, PicInfo picInfo) {
        // Example: with a total of 5 MB and 2 selected, unchecking a 2 MB picture gives 3 MB and 1
        // selected, which switches the label to the singular unit.
        if (checked) {
            mTotalSize += picInfo.getSize();
            mSelectedCount += 1;
        } else {
            mTotalSize -= picInfo.getSize();
            mSelectedCount -= 1;
        }
        onTotalSizeChanged(mTotalSize, mSelectedCount);
    }

    @Override
    public void onBackPressed() {
        // startToMain runs before super, which finishes the activity.
        startToMain();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only true is written, because a missing key already reads back as false in onCreate.
        if (isPermissionDialogShowing) {
            outState.putBoolean("permis_dialog_showing", isPermissionDialogShowing);
        }
    }

    private void startToMain() {
    }
}
