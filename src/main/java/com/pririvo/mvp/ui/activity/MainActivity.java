/*
 * Hosts a three-page ViewPager (home board, toolkit, mine) with a bottom tab bar whose selected
 * state follows the current page, and acts as the UI side of the clean contract. A presenter is
 * handed in through attachPresenter and terminated in onDestroy. Of the contract callbacks, only
 * onCompletedScanJunk does work: it passes the junk size to the home fragment and keeps it for the
 * exit dialog. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 * Process-finish events are logged with their page duration, and guide-finish events schedule a
 * delayed check on the main handler that finish() cancels.
 */
package com.pririvo.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrafen.lib.appusage.AppUseInfo;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.FinishGuideFinishEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ExitUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.dialog.ExitDialog;
import com.pririvo.mvp.ui.fragment.HiboardFragment;
import com.pririvo.mvp.ui.fragment.MineFragment;
import com.pririvo.mvp.ui.fragment.ToolKitFragment;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanContract;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, CleanContract.UI {

    private HiboardFragment hiboardFragment;
    private ToolKitFragment toolKitFragment;
    private MineFragment mineFragment;
    private CleanContract.Presenter mPresenter;

    /**
     * Page order is fixed by the add calls below: 0 home, 1 toolkit, 2 mine; onClick and
     * onPageSelected both rely on these same indices.
     */
    private List<Fragment> list;
    private ViewPager viewpager;

    private Context mContext;
    private View homeIconView;
    private View toolkitIconView;
    private View mineIconView;

    private View homeIcon;
    private View toolkitIcon;
    private View mineIcon;
    public static final String IS_FIRST_START_FORM = "is_first_start_form";
    /**
     * Last scan total from onCompletedScanJunk; reset to 0 when a clean page (processType 0)
     * finishes, and handed to the exit dialog on back press, so it is 0 until a scan completes.
     */
    private long totalScanJunk;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so posted
     * runnables run on the main thread.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Posted one second after a guide-finish event; any exception from the validity check is
     * caught and printed so it cannot crash the main thread.
     */
    private Runnable showEvaluationiRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                CleanToolUtils.isValidateActivity(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so events arriving during setup are delivered; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        mContext = this;
        TrackEvent.sendSensitivityEvent(MainActivity.this, "home_pv");
        homeIconView = findViewById(R.id.homeview);
        toolkitIconView = findViewById(R.id.toolkitview);
        mineIconView = findViewById(R.id.mineview);
        homeIcon = findViewById(R.id.iv_home_icon);
        toolkitIcon = findViewById(R.id.iv_toolkit_icon);
        mineIcon = findViewById(R.id.iv_mine_icon);

        View ll_home_layout = findViewById(R.id.ll_home_layout);
        View ll_toolkit_layout = findViewById(R.id.ll_toolkit_layout);
        View ll_mine_layout = findViewById(R.id.ll_mine_layout);


        /*设置hibroard and toolbox 选中状态*/
        homeIconView.setSelected(true);
        homeIcon.setSelected(true);
        toolkitIconView.setSelected(false);
        toolkitIcon.setSelected(false);
        mineIconView.setSelected(false);
        mineIcon.setSelected(false);

        //中间主页
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Pages within 3 of the current one stay created. With the three fragments added below, no
        // page is ever destroyed while swiping.
        viewpager.setOffscreenPageLimit(3);//设置预加载
        mineFragment = new MineFragment();

        list = new ArrayList<Fragment>();
        hiboardFragment = new HiboardFragment();
        toolKitFragment = new ToolKitFragment();

        list.add(hiboardFragment);
        list.add(toolKitFragment);
        list.add(mineFragment);
        // The adapter hands back the pre-built fragments from list, so the count is always three.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }


        });
        // Both swipes and tab clicks end up here, because onClick only calls setCurrentItem; this
        // keeps exactly one tab container and its icon selected.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        homeIconView.setSelected(true);
                        homeIcon.setSelected(true);
                        mineIcon.setSelected(false);
                        mineIconView.setSelected(false);
                        toolkitIconView.setSelected(false);
                        toolkitIcon.setSelected(false);
                        break;
                    case 1:
                        toolkitIconView.setSelected(true);
                        toolkitIcon.setSelected(true);
                        mineIcon.setSelected(false);
                        mineIconView.setSelected(false);
                        homeIconView.setSelected(false);
                        homeIcon.setSelected(false);
                        break;
                    case 2:
                        // Logged on every arrival at page 2, whether by swipe or by click.
                        TrackEvent.sendSensitivityEvent(MainActivity.this, "me_click");
                        homeIconView.setSelected(false);
                        homeIcon.setSelected(false);
                        mineIcon.setSelected(true);
                        mineIconView.setSelected(true);
                        toolkitIconView.setSelected(false);
                        toolkitIcon.setSelected(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_home_layout.setOnClickListener(this);
        ll_mine_layout.setOnClickListener(this);
        ll_toolkit_layout.setOnClickListener(this);
        showDialog();

        // A missing extra is reported as "first" = "false".
        if (getIntent() != null) {
            boolean isFirstStartForm = getIntent().getBooleanExtra(IS_FIRST_START_FORM, false);
            HashMap<String, String> params = new HashMap<>();
            params.put("first", String.valueOf(isFirstStartForm));
            TrackEvent.sendSensitivityEvent(mContext, "main_pv", params);
        }

        long startTime = System.currentTimeMillis();

        StorageQueryUtil.queryWithStorageManager(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("dev1", "onNewIntent: ");

        // On a relaunch into this instance, the open-count query is repeated only if
        // CleanToolUtils.isValidateActivity returns true for this activity.
        if (CleanToolUtils.isValidateActivity(this)) {
            showDialog();
        }

    }

    /**
     * Queries the open count from the AppUseInfo singleton; exceptions are printed rather than
     * passed on, so startup continues if the query fails.
     */
    private void showDialog() {
        try {
            AppUseInfo.getInstance().getOpenCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if attachPresenter was never called.
        if (mPresenter != null) {
            mPresenter.terminate();
        }
        Log.d("dev1", "Main:onDestroy: ");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab container id to its page index; the page listener then updates the
        // selected states.
        if (v.getId() == R.id.ll_home_layout) {
            viewpager.setCurrentItem(0);
        } else if (v.getId() == R.id.ll_toolkit_layout) {
            viewpager.setCurrentItem(1);
        } else if (v.getId() == R.id.ll_mine_layout) {
            viewpager.setCurrentItem(2);
        }
    }


    @Override
    public void disableAnimation() {

    }

    @Override
    public void onBackPressed() {
        // Preferences.setExitCounts runs first, so both ExitUtils.getExitDialogType and the logged
        // "times" value read the count after it.
        Preferences.setExitCounts(this);
        int exitDialogType = ExitUtils.getExitDialogType(this);
        // A type of -1 means no dialog, and the default back handling runs instead; any other type
        // shows ExitDialog with the cached junk size, for example 0 after a clean page has
        // finished.
        if (exitDialogType != -1) {
            TrackEvent.sendSensitivityEvent(MainActivity.this, "app_exit", "times", String.valueOf(Preferences.getExitCounts(this)));
            ExitDialog exitDialog = new ExitDialog(this, exitDialogType);
            exitDialog.setTotalJunkSize(totalScanJunk);
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void attachPresenter(CleanContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void setUpComponents(RecyclerView.Adapter adapter) {

    }

    @Override
    public void setSupportActionBar() {

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void refreshDisplay(long total_junk, boolean isZero, long junk_size, String name) {

    }

    @Override
    public void onCompletedScanJunk(long junk_size) {
        // The fragment is updated before the cached total, and the cached total is what the exit
        // dialog shows later.
        hiboardFragment.endScan(junk_size);
        totalScanJunk = junk_size;
    }

    @Override
    public void startClean(Set<String> set, long size) {

    }

    @Override
    public void onErrorHappenedWhenScan() {

    }

    @Override
    public void terminate() {

    }

    /**
     * 功能页面退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProcessFinishEvent processFinishEvent) {
        // Nothing is logged unless the type is non-negative, the page name is non-empty and the
        // start time is positive.
        if (processFinishEvent.processType >= 0 && !TextUtils.isEmpty(processFinishEvent.finishPage) && processFinishEvent.processStartTime > 0) {
            String eventName = null;
            // Types 0 to 4 each map to one event name; any other type leaves eventName null, so
            // the isEmpty check below skips the report. Type 0 also clears the cached junk total.
            switch (processFinishEvent.processType) {
                case 1:
                    eventName = "boost_page_destroy";
                    break;
                case 2:
                    eventName = "saver_page_destroy";
                    break;
                case 4:
                    eventName = "cooler_page_destroy";
                    break;
                case 3:
                    eventName = "security_page_destroy";
                    break;
                case 0:
                    eventName = "clean_page_destroy";
                    totalScanJunk = 0;
                    break;
            }
            if (!TextUtils.isEmpty(eventName)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("page", processFinishEvent.finishPage);
                // Duration is in whole seconds, truncated: a start 2,500 ms ago gives "2".
                params.put("duration", String.valueOf((int) ((System.currentTimeMillis() - processFinishEvent.processStartTime) / 1000)));
                TrackEvent.sendSensitivityEvent(this, eventName, params);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishGuideFinishEvent finishGuideFinishEvent) {
        showEvalutaionDialog();

    }

    @Override
    public void finish() {
        // Pending evaluation checks are removed once the activity finishes so they do not run
        // afterwards; the ad manager is destroyed on every finish.
        super.finish();
        if (mMainHandler != null && showEvaluationiRunnable != null) {
            mMainHandler.removeCallbacks(showEvaluationiRunnable);
        }

        AmberAds.getInstance().destoryAdManager();
    }


    private void showEvalutaionDialog() {
        // Once the stored flag says the evaluation dialog was shown, guide-finish events schedule
        // nothing; otherwise each event posts the check with a 1,000 ms delay.
        if (Preferences.hasShowEvaluationDialog(MainActivity.this)) {
            return;
        }
        if (mMainHandler != null && showEvaluationiRunnable != null) {
            mMainHandler.postDelayed(showEvaluationiRunnable, 1000);
        }
    }


}
