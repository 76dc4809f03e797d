/*
 * Screen that scans for large files, lists them for selection and hands the chosen paths to
 * cleaning. onCreate reads the caller tag and the restored permission flag, then initView starts
 * the scan animations and the presenter, which answers through the BigFileContract.View callbacks.
 * Scan results are held back until the animation has run for ANIMATION_TIME, then shown in a list
 * where each tap flips that model's selected flag. The action button passes the selected models to
 * the presenter's confirm dialog. startClean slides the selected rows away, then cleanRunnable
 * passes the paths to JunkCleanMan and opens the result screen.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.JunkCleanMan;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerItemDecoration;
import com.cloud.cleanjunksdk.bigfile.BigFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BigFileActivity extends BaseActivity implements BigFileContract.View,
    View.OnClickListener {

  /**
   * Shortest time the scan animation stays on screen before results appear: 2000 ms, measured from
   * startTime.
   */
  public static final long ANIMATION_TIME = 1000 * 2;

  private RecyclerView mLargeFileRv;
  private TextView mLargeFileTv;
  private ProgressBar mLargeFileProgressbar;
  private BigFilePresenter mPresenter;
  private BigFileAdapter mAdapter;
  private AppManagerItemDecoration itemDecoration;
  /**
   * Caller tag from the launch intent; sent with every tracking event here and passed to the
   * presenter and the result screen.
   */
  private String from;
  private TextView mScanningTv;
  private LottieAnimationView mScanLottie;
  private RelativeLayout mTypeLayout;
  private ConstraintLayout mScanLayout;
  private TextView mTypeTv;
  private ImageView mSortImg;
  private ImageView mTypeImg;
  private ConstraintLayout mEmptyLayout;

  private TextView mScanTitle;
  private ImageView mScanBackImg;
  private LoadPointTextView mLoadPointTv;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_large_file);
    // Restored before initView so that presenter.start receives false when a permission dialog was
    // showing before the activity was recreated; the flag is saved only when true, so a missing
    // key reads as false.
    if (savedInstanceState != null) {
      isPermissionDialogShowing =
          savedInstanceState.getBoolean("permis_dialog_showing", false);
    }

    if (getIntent() != null) {
      from = getIntent().getStringExtra("from");
    }
    TrackEvent.sendSensitivityEvent(BigFileActivity.this, "big_file_scanning",
        "from", from);

    initView();
  }

  private List<BigFileModel> mBigFileModels;
  /**
   * Used only to set the action button's look; the confirm dialog instead reads isSelected from
   * mBigFileModels through getSelectedInfo.
   */
  private List<BigFileModel> selectedBigFiles = new ArrayList<>();

  private boolean isPermissionDialogShowing;

  /**
   * The tag is stored as the "from" extra that onCreate reads back.
   */
  public static void launch(Context context, String from) {
    Intent intent = new Intent(context, BigFileActivity.class);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  private void initView() {
    mLargeFileRv = findViewById(R.id.largefile_rv);
    mLargeFileProgressbar = findViewById(R.id.largefile_progress);
    mLargeFileTv = findViewById(R.id.tv_largefile_action);
    mLoadPointTv = findViewById(R.id.tv_load_point_txt);

    mScanningTv = findViewById(R.id.scaning_tv);
    mScanningTv.setText(getString(R.string.scanning_large_files));
    mTypeLayout = findViewById(R.id.type_layout);
    mTypeTv = findViewById(R.id.type_tv);
    mLargeFileTv.setOnClickListener(this);

    mScanLayout = findViewById(R.id.big_file_scan_layout);
    mEmptyLayout = findViewById(R.id.large_file_empty_layout);
    mScanLottie = findViewById(R.id.lottie_bigfile_scan);
    mSortImg = findViewById(R.id.img_sort);
    mTypeImg = findViewById(R.id.img_type);
    mScanTitle = findViewById(R.id.tv_scan_title);
    mScanTitle.setText(R.string.toolkit_large_file_cleaner);
    mScanBackImg = findViewById(R.id.iv_back);
    mScanBackImg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startToMain();
        finish();
      }
    });
    mSortImg.setOnClickListener(this);
    mTypeImg.setOnClickListener(this);

    mScanLottie.setAnimation("big_file_scan.json");
    mScanLottie.setImageAssetsFolder("bigfile/");
    mScanLottie.setVisibility(View.VISIBLE);
    mScanLottie.setRepeatCount(ValueAnimator.INFINITE);
    mScanLottie.playAnimation();
    mLoadPointTv.startLoadingAnim();
    mPresenter = new BigFilePresenter(this, this, from);
    // The presenter is created and started only after every view it calls back into has been found
    // and the animations are running.
    mPresenter.start(!isPermissionDialogShowing);
    // Remember that the big file feature has been used
    if (!Preferences.hasUseBigFileFunction(this)) {
      Preferences.setHasUseBigFileFunction(this);
    }
    startTime = System.currentTimeMillis();
  }

  /**
   * Leaves the same end state as an empty result: the animations stop, the empty layout shows, and
   * the sort and type controls are hidden.
   */
  @Override
  public void initFailed() {
    dismissLoadingLayout();
    mEmptyLayout.setVisibility(View.VISIBLE);
    mSortImg.setVisibility(View.GONE);
    mTypeLayout.setVisibility(View.GONE);
  }

  @Override public void scanfinish() {
    finish();
  }

  /**
   * Set at the end of initView; onBigFilesScanFinished measures elapsed scan time from here.
   */
  long startTime = 0;

  @Override public void onBigFilesScanFinished(List<BigFileModel> bigfiles) {
    TrackEvent.sendSensitivityEvent(BigFileActivity.this, "big_file_list",
        "from", from);
    mBigFileModels = bigfiles;
    long spendTime = System.currentTimeMillis() - startTime;
    // Example: results that arrive 500 ms after startTime wait another 1500 ms, so the animation
    // shows for the full 2000 ms; results at 2000 ms or later show at once.
    if (spendTime >= ANIMATION_TIME) {
      showData();
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          showData();
        }
      }, (ANIMATION_TIME - spendTime));
    }
  }

  private void showData() {
    dismissLoadingLayout();
    // The adapter is built only for a non-empty list; an empty result leaves mAdapter null and
    // shows the empty layout.
    if (CleanToolUtils.isListAvailable(mBigFileModels)) {
      mAdapter = new BigFileAdapter(R.layout.item_bigfile, mBigFileModels);
      mAdapter.setOnItemClickListener((adapter, view, position) -> {

        // The position is checked against the current list because onBigFileDataChanged can
        // replace mBigFileModels.
        if (mBigFileModels != null && position < mBigFileModels.size()) {
          BigFileModel model = mBigFileModels.get(position);
          model.setSelected(!model.isSelected());

          if (model.isSelected()) {
            // The selection flag lives on the model; the contains checks keep selectedBigFiles
            // free of duplicates.
            if (!selectedBigFiles.contains(model)) {
              selectedBigFiles.add(model);
            }
          } else {
            if (selectedBigFiles.contains(model)) {
              selectedBigFiles.remove(model);
            }
          }
          mAdapter.notifyItemChanged(position);
          updateSelectedSize();
          // An empty selection gets the unselected button background; any selection gets the
          // active one.
          if (selectedBigFiles.size() == 0) {
            mLargeFileTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
          } else {
            mLargeFileTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
          }
        }
      });
      mLargeFileRv.setLayoutManager(new LinearLayoutManager(this));
      itemDecoration = new AppManagerItemDecoration(this);
      mLargeFileRv.addItemDecoration(itemDecoration);
      mLargeFileRv.setAdapter(mAdapter);

      mLargeFileProgressbar.setVisibility(View.GONE);
      mLargeFileTv.setVisibility(View.VISIBLE);
    } else {
      mEmptyLayout.setVisibility(View.VISIBLE);
      mSortImg.setVisibility(View.GONE);
      mTypeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Stops both looping animations. The scan layout is hidden when its fade ends.
   */
  private void dismissLoadingLayout() {
    mScanLottie.cancelAnimation();
    mLoadPointTv.stopLoadingAnim();
    // Fades the scan layout from alpha 1 to 0 over 300 ms; making it GONE at the end also stops
    // the transparent layout from taking touches.
    ObjectAnimator animator = ObjectAnimator.ofFloat(mScanLayout, "alpha", 1, 0);
    animator.setInterpolator(new AccelerateInterpolator());
    animator.setDuration(300);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        mScanLayout.setVisibility(View.GONE);
      }
    });
    animator.start();
  }

  /**
   * When isReset is true, the selection and the button look are reset. An empty list shows the
   * empty layout but keeps the type layout, so another type can still be picked.
   */
  @Override
  public void onBigFileDataChanged(boolean isReset, String typeString,
      List<BigFileModel> bigfileList) {
    if (!TextUtils.isEmpty(typeString)) {
      mTypeTv.setText(typeString);
    }
    mBigFileModels = bigfileList;
    if (isReset) {
      selectedBigFiles.clear();
      mLargeFileTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
    }
    if (bigfileList != null && bigfileList.size() > 0) {
      // mAdapter exists only after showData has found a non-empty list; otherwise only
      // mBigFileModels changes here.
      if (mAdapter != null) {
        mAdapter.setNewData(bigfileList);
      }
      // A visible empty layout means the previous list was empty, so the type and sort controls
      // come back along with the data.
      if (mEmptyLayout.getVisibility() == View.VISIBLE) {
        mEmptyLayout.setVisibility(View.GONE);
        mTypeLayout.setVisibility(View.VISIBLE);
        mSortImg.setVisibility(View.VISIBLE);
      }
    } else {
      mEmptyLayout.setVisibility(View.VISIBLE);
      mSortImg.setVisibility(View.GONE);
    }
  }

  private Set<String> paths;

  @Override public void startClean(final Set<String> paths) {
    // Kept for cleanRunnable, which runs later from the same view's message queue.
    this.paths = paths;

    TrackEvent.sendSensitivityEvent(BigFileActivity.this, "big_file_cleaning",
        "from", from);
    // Waits 200 ms before sliding rows out; only rows currently attached to the RecyclerView are
    // animated.
    mLargeFileTv.postDelayed(new Runnable() {

      @Override public void run() {
        int visibleItemCount = mLargeFileRv.getChildCount();
        int width = getResources().getDisplayMetrics().widthPixels;
        // With no list there is nothing to match the children against; cleanRunnable is still
        // posted separately.
        if (null == mBigFileModels) {
          return;
        }
        for (int i = 0; i < visibleItemCount; i++) {
          // Child i is paired with the model at its adapter position. Only selected rows slide
          // left by one screen width.
          View child = mLargeFileRv.getChildAt(i);
          int position = mLargeFileRv.getChildAdapterPosition(child);
          if (position >= 0 && position < mBigFileModels.size()
              && mBigFileModels.get(position).isSelected()) {
            // Ease-out curve for the staggered slide-out delay, result in 0..1
            float process =
                (float) (i) / visibleItemCount - 1;
            float delayProcess = process * process * process * process * process + 1;
            child.animate()
                .translationX(-width)
                .setDuration(300)
                .setStartDelay((int) (600 * delayProcess))
                .start();
          }
        }
      }
    }, 200);

    // Posted on the same view, 1000 ms after startClean, which is 800 ms after the slide-out
    // begins.
    mLargeFileTv.postDelayed(cleanRunnable, 1000);
  }

  /**
   * Set by cleanRunnable when the app counts no live activities at clean time; onResume then opens
   * the result screen once and clears the flag.
   */
  private boolean isHomedWhenCleanFinished;

  @Override protected void onResume() {
    super.onResume();
    if (isHomedWhenCleanFinished) {
      CleanResultActivity.launch(this, mTotalSize, from, System.currentTimeMillis(), 6);
      isHomedWhenCleanFinished = false;
    }
  }

  @Override
  public void updatePermissionShowState(boolean permissionDialogShowing) {
    isPermissionDialogShowing = permissionDialogShowing;
  }

  private void updateSelectedSize() {
    // Returns early when nothing is selected; otherwise sums the sizes, skipping models without a
    // BigFile.
    if (selectedBigFiles == null || selectedBigFiles.size() == 0) {
      return;
    }
    long total = 0;
    for (BigFileModel bigFileModel : selectedBigFiles) {
      if (bigFileModel.getBigFile() != null) {
        total += bigFileModel.getBigFile().getSize();
      }
    }
    SizeFormatter.format(total);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.img_type) {
      mPresenter.showFileType();
    } else if (id == R.id.tv_largefile_action) {
      // getSelectedInfo also recomputes mTotalSize, which is later passed to CleanResultActivity.
      mPresenter.showConfimDialog(getSelectedInfo(mBigFileModels));
    } else if (id == R.id.img_sort) {
      mPresenter.sort();
    }
  }

  /**
   * Summed size of the selected files, set by getSelectedInfo when the action button is tapped.
   */
  private long mTotalSize;
  private Runnable cleanRunnable = new Runnable() {
    @Override public void run() {
      // Passes the paths from startClean to JunkCleanMan, then opens the result screen at once if
      // CleanApplication counts a live activity, or defers it to onResume otherwise.
      JunkCleanMan.prepareCachePath(paths);
      if (CleanApplication.getInstance().getActivityCount() != 0) {
        CleanResultActivity.launch(BigFileActivity.this, mTotalSize, from,
            System.currentTimeMillis(), 6);
      } else {
        isHomedWhenCleanFinished = true;
      }
    }
  };

  private List<BigFileModel> getSelectedInfo(List<BigFileModel> fileModelList) {
    // Null or empty input returns null and leaves mTotalSize at its previous value.
    if (fileModelList == null || fileModelList.size() <= 0) {
      return null;
    }
    mTotalSize = 0;
    List<BigFileModel> models = new ArrayList<>();
    for (BigFileModel fileModel : fileModelList) {
      // Example: selected files of 10 MB and 5 MB give an mTotalSize of 15 MB; a selected model
      // whose BigFile is null is neither counted nor returned.
      if (fileModel.isSelected()) {
        BigFile bigFile = fileModel.getBigFile();
        if (bigFile != null) {
          mTotalSize += bigFile.getSize();
          models.add(fileModel);
        }
      }
    }
    return models;
  }

  @Override public void onBigFileEmitOne(BigFile bigFile) {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d("bigfile_debug", "BigFileDestyor: ");
  }

  /**
   * Every finish path, including scanfinish and the back icon, stops the presenter's scan and the
   * dot animation; mPresenter is set to null so a later finish skips stopScan.
   */
  @Override public void finish() {
    super.finish();
    if (mPresenter != null) {
      mPresenter.stopScan();
    }
    mLoadPointTv.stopLoadingAnim();
    mPresenter = null;
  }

  @Override public void onBackPressed() {
    startToMain();
    super.onBackPressed();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (isPermissionDialogShowing) {
      outState.putBoolean("permis_dialog_showing", isPermissionDialogShowing);
    }
  }

  private void startToMain() {
  }
}
