/*
 * Drives the home junk-clean card: a looping Lottie ring shows the state, and text fields show
 * storage usage and the amount of junk found. Tapping the ring or the clean button logs the click
 * and launches CleanActivity. onResume picks a path based on storage permission, the stored clean
 * count and the time since the last clean. Past the one-hour mark it asks for permission once and
 * starts a CleanPresenter bound to the host activity. Results come back through endScan, an
 * "update" MessageEvent, or a CleanSuccessEvent. Once the cleaned state (TYPE_CLEAN3) is reached,
 * no other state replaces it.
 */
package com.pririvo.mvp.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arch.talent.permissions.PermissionCallbacks;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.appusage.AppUseInfo;
import com.pririvo.R;
import com.pririvo.app.event.CleanSuccessEvent;
import com.pririvo.app.event.UpdateRootEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CustomTypefaceSpan;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanContract;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanPresenter;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;
import com.pririvo.permission.StoragePermission;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:清理页面
 */
public class CleanFragment extends BaseFragment {
    private static final int JUNK_VALUE1 = 30 * 1024 * 1024;
    private static final int JUNK_VALUE2 = 300 * 1024 * 1024;
    private TextView mJunkTextView;
    private LoadPointTextView loadPointTextView;
    private CleanPresenter mCleanPresenter;
    private boolean isDoCleanGuide;
    private View clickView;

    private LottieAnimationView ringProgressBar;
    /**
     * Starts at TYPE_NONE (-1) and is only updated by changeLottieStatus.
     */
    private int currentStatus = -1;
    public static int GREENCOLOR = Color.parseColor("#39C086");
    public static int REDCOLOR = Color.parseColor("#eb5a1e");
    public static int YELLOWCOLOR = Color.parseColor("#ef9b25");
    private TextView percent;
    private TextView text;
    private TextView startClean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("gtf", "onCreateView: clean");
        View view = inflater.inflate(R.layout.fragment_clean, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ringProgressBar = view.findViewById(R.id.ring_circle);
        clickView = view.findViewById(R.id.click_view);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCleanJunk();
            }
        });
        loadPointTextView = (LoadPointTextView) view.findViewById(R.id.tv_load_point_txt);
        mJunkTextView = (TextView) view.findViewById(R.id.junk_textview);

        // With storage permission the card starts in the scanning state with animated loading
        // dots. Without it the card starts idle.
        if (StoragePermission.hasStoragePermission(mContext)) {
            changeLottieStatus(ICleanStatus.TYPE_CLEAN1);
            mJunkTextView.setText(getText(R.string.scanning_txt));
            loadPointTextView.startLoadingAnim();
        } else {
            changeLottieStatus(ICleanStatus.TYPE_CLEAN2);
        }
        percent = view.findViewById(R.id.percent);
        text = view.findViewById(R.id.text);
        startClean = view.findViewById(R.id.clean);
        startClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCleanJunk();
            }
        });
        updatePercent();

    }

    /**
     * Does nothing until all three views exist. The percentage is multiplied by 100 and truncated,
     * so a fraction of 0.734 is shown as "73%".
     */
    private void updatePercent() {
        if (text != null && percent != null && ringProgressBar != null) {
            text.setText(StorageQueryUtil.queryWithStorageManager(mContext, true));
            float lastPercent = StorageQueryUtil.queryPercentWithStorageManager(mContext) * 100;
            percent.setText(((int) lastPercent) + "%");
        }
    }

    /**
     * Called from outside this class with the scanned junk size. It moves the ring to idle unless
     * the card is already in the cleaned state, then updates the text.
     */
    public void endScan(long totalSize) {
        Log.e("gtf", "endScan: " + totalSize);
        if (!isCleanEndStatus()) {
            changeLottieStatus(ICleanStatus.TYPE_CLEAN2);
        }
        changeEndScanUI(totalSize);

    }

    public boolean isCleanEndStatus() {
        return currentStatus == ICleanStatus.TYPE_CLEAN3;

    }

    /**
     * Does nothing before initView has set the ring. Any status other than CLEAN1 or CLEAN2 plays
     * the cleaned animation and blanks the junk text. Once the card is cleaned, every call does
     * the same. For example, after CLEAN3 a request for CLEAN1 still falls to the else branch.
     */
    private void changeLottieStatus(int status) {
        if (ringProgressBar != null) {
            if (status == ICleanStatus.TYPE_CLEAN1 && !isCleanEndStatus()) {
                ringProgressBar.setImageAssetsFolder("clean_1/");
                ringProgressBar.setAnimation("clean_1.json");
            } else if (status == ICleanStatus.TYPE_CLEAN2 && !isCleanEndStatus()) {
                ringProgressBar.setImageAssetsFolder("clean_2/");
                ringProgressBar.setAnimation("clean_2.json");
            } else {
                ringProgressBar.setImageAssetsFolder("clean_3/");
                ringProgressBar.setAnimation("clean_3.json");
                if (mJunkTextView != null) {
                    mJunkTextView.setText("");
                }
            }

            // Loops the chosen animation indefinitely. currentStatus records the status that was
            // requested, except that the end state is kept once reached.
            ringProgressBar.setRepeatCount(Integer.MAX_VALUE);
            ringProgressBar.enableMergePathsForKitKatAndAbove(true);
            ringProgressBar.playAnimation();
            if (!isCleanEndStatus()) {
                currentStatus = status;
            }
        }
    }


    private void startCleanJunk() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", "todo_card");
        TrackEvent.sendNewEvent(mContext, "clean_click", map);
        CleanActivity.launch(mContext, "home", System.currentTimeMillis());
        sendToDoClickEvent();
    }


    private void sendToDoClickEvent() {
        // Sends "buyer_todo_1click" only if the stored flag is unset and AppUseInfo reports no
        // update. The flag is then saved, so the event is sent at most once.
        if (!Preferences.hasTodoClick(mContext) && !AppUseInfo.getInstance().hasUpdate(mContext)) {
            TrackEvent.sendNewEvent(mContext, "buyer_todo_1click");
            Preferences.setTodoClick(mContext);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("gtf", "onResume: clean");
        // Without permission the card shows the tip and skips every scan path.
        if (!StoragePermission.hasStoragePermission(mContext)) {
            mJunkTextView.setText(mContext.getString(R.string.clean_todo_tip));
            return;
        }
        // First use, with no cleans recorded. After 3.5 s this stops the loading dots and shows
        // the idle tip unless the card has been cleaned. The activity check skips that work if the
        // fragment is detached. Each resume on this path posts another delayed runnable.
        if (Preferences.getCleanCounts(mContext) == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        loadPointTextView.stopLoadingAnim();
                        if (!isCleanEndStatus()) {
                            mJunkTextView.setText(mContext.getString(R.string.clean_todo_tip));
                            changeLottieStatus(ICleanStatus.TYPE_CLEAN2);
                        }
                    }
                }
            }, 3500);
            return;
        } else {
            // Divided to seconds so that the 3600 threshold is one hour. For example, a gap of
            // 4000 takes the permission path, and a gap of 1200 shows the idle state.
            long currentTime = System.currentTimeMillis() / 1000;
            long lastCleanTime = Preferences.getCleanTime(mContext);
            //获取上次清理时间
            if (currentTime - lastCleanTime > 3600) {
                //大于一小时时扫面更新
                if (!isDoCleanGuide) {
                    // Limits the permission request to once per fragment instance. Later resumes
                    // past the hour mark skip this branch and change nothing.
                    isDoCleanGuide = true;
                    buildRequestGrantPermission();
                }
            } else {
                loadPointTextView.stopLoadingAnim();
                mJunkTextView.setText("");
                if (!isCleanEndStatus()) {
                    changeLottieStatus(ICleanStatus.TYPE_CLEAN2);
                }
                updatePercent();
            }
        }
    }

    /**
     * Android 11 (API 30) and above use a different description string. On grant this posts
     * UpdateRootEvent and starts a scan through a new CleanPresenter. The host activity must
     * implement CleanContract.UI, or the cast fails. onFinishPermissionRequest terminates
     * whichever presenter this fragment currently holds, if any.
     */
    private void buildRequestGrantPermission() {
        int strId = R.string.clean_permission_disable_description;
        if (Build.VERSION.SDK_INT >= 30) {
            strId = R.string.storage_permission_tip_des;
        }
        StoragePermission.requestPermission(getContext(), strId, null, new PermissionCallbacks() {

            @Override
            public void onFinishPermissionRequest(int requestCode) {
                if (mCleanPresenter != null) {
                    mCleanPresenter.terminate();
                }
            }

            @Override
            public void onPermissionGranted(int requestCode, List<String> perms, boolean userGrant) {
                TrackEvent.sendNewEvent(mContext, "fileaccess_popup", "access", String.valueOf(true));
                EventBus.getDefault().post(new UpdateRootEvent());
                mCleanPresenter = new CleanPresenter((CleanContract.UI) getActivity());
                mCleanPresenter.start();
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> perms, List<String> permanentlyDenied) {
                TrackEvent.sendNewEvent(mContext, "fileaccess_popup", "access", String.valueOf(false));
            }
        });
    }

    /**
     * A zero size shows the tip text. Otherwise the text becomes "<size><unit> <junkfound>", with
     * the bold asset font applied to the number and unit only. For example, size "12.5" and unit
     * "MB" give a span over characters 0–6.
     */
    private void changeEndScanUI(long totalSize) {

        SizeFormatter.UnitSize formatSize = SizeFormatter.format(totalSize);
        String size = formatSize.size;
        String unit = formatSize.unit;
        // mContext stays null until onCreate, and the text is not updated before then.
        if (mContext != null) {
            if (totalSize == 0) {
                mJunkTextView.setText(mContext.getString(R.string.clean_todo_tip));
            } else {
                Typeface typeFaceNumber = Typeface.createFromAsset(mContext.getAssets(), "roboto_bold.ttf");
                SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("%s%s %s", size, unit, mContext.getString(R.string.junkfound)));
                ssb.setSpan(new CustomTypefaceSpan("", typeFaceNumber), 0, size.length() + unit.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                loadPointTextView.stopLoadingAnim();
                mJunkTextView.setText(ssb);

            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e("gtf", "onDestroy: clean");
        if (loadPointTextView != null) {
            loadPointTextView.stopLoadingAnim();
        }
        // Unregisters before super.onDestroy so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the "update" message is handled here. Any other text is ignored.
        if ("update".equals(event.getMessage())) {
            loadPointTextView.stopLoadingAnim();
            mJunkTextView.setText("");
            if (!isCleanEndStatus()) {
                changeLottieStatus(ICleanStatus.TYPE_CLEAN2);
            }
            updatePercent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanSuccessEvent event) {
        // Moves to the cleaned state. This state is never left for the rest of the fragment's
        // life.
        changeLottieStatus(ICleanStatus.TYPE_CLEAN3);
        Log.e("gtf", "onEvent: cleansuccess");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("gtf", "onDestroyView: ");
    }

    @Override
    public String getCurrentFragmentName() {
        return "cleanFragment";
    }

    /**
     * TYPE_CLEAN1 means scanning, TYPE_CLEAN2 means idle, and TYPE_CLEAN3 means cleaned.
     * changeLottieStatus maps each to an asset folder and an animation.
     */
    public interface ICleanStatus {
        int TYPE_NONE = -1;
        int TYPE_CLEAN1 = 0;
        int TYPE_CLEAN2 = 1;
        int TYPE_CLEAN3 = 2;
    }
}
