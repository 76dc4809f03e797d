/*
 * Plays an "optimizing" animation while it stops the background processes of a task list passed to
 * the constructor, one task at a time. The per-task delay comes from the "time" argument. A
 * KillProgressHandler loop on message 1001 shows each task's icon, kills its processes and
 * schedules the next task. After the last task it posts a close MessageEvent. The same close
 * message is posted at once when the arguments or the list are missing. pauseHibernating and
 * resumeHibernating stop and restart the loop without losing its position. onDestroy stops it for
 * good.
 */
package com.pririvo.mvp.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.model.entity.TaskInfo;
import com.pririvo.mvp.ui.LoadPointTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HibernatingFragment extends BaseFragment {
    /**
     * Hides the base class field. It is set in onAttach and cleared in onDetach, so it is non-null
     * only while the fragment is attached.
     */
    private Context mContext;
    private LottieAnimationView mCleaningLottie;
    private ImageView mCleaningImg;
    private List<TaskInfo> taskInfoList;
    private TextView mCleanStateTv;
    private LoadPointTextView mCleanAppTv;
    /**
     * Index of the next task to process. It is read by the handler and advanced in onTaskStart.
     */
    private int mCurrent = 0;
    private int mTotalCount = 0;
    private KillProgressHandler handler;
    private View lottieLayout;
    /**
     * Default gap of 300 ms between tasks. initData may lengthen it to spread the tasks over the
     * requested time.
     */
    private long itemDelayTime = 300l;
    private boolean isDestory;
    private ActivityManager activityManager;

    public HibernatingFragment() {
    }

    /**
     * A fragment recreated by the system uses the no-argument constructor. That leaves the list
     * null, and initData then posts the close message.
     */
    public HibernatingFragment(List<TaskInfo> taskInfoList) {
        this.taskInfoList = taskInfoList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.float_clean_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private void initView(View view) {
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        mCleaningLottie = view.findViewById(R.id.lottie_animation_scan);
        mCleaningImg = (ImageView) view.findViewById(R.id.cleaning_img);
        mCleanAppTv = (LoadPointTextView) view.findViewById(R.id.scaning_app_tv);
        // onAttach runs before onCreateView, so mContext is already set when this line runs.
        mCleanAppTv.setText(mContext.getString(R.string.optimizing));
        mCleanAppTv.startLoadingAnim();
        mCleanStateTv = (TextView) view.findViewById(R.id.scanning_state_tv);
        lottieLayout = view.findViewById(R.id.lottie_layout);
        AlphaAnimation tip = new AlphaAnimation(0.0f, 1.0f);
        tip.setDuration(600);
        tip.setFillAfter(true);
        lottieLayout.startAnimation(tip);
        // A repeat count of -1 loops the animation with no end.
        mCleaningLottie.setRepeatCount(-1);
        mCleaningLottie.playAnimation();
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
            return;
        }
        // A missing "time" value reads as 0, which keeps the default delay.
        long time = arguments.getLong("time");
        if (taskInfoList == null || taskInfoList.size() <= 0) {
            EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
            return;
        }

        // The delay is only ever lengthened, never shortened. For example, 5 tasks at 300 ms take
        // 1500 ms, which is less than a time of 3000, so the delay becomes 3000 / 5 = 600 ms. With
        // a time of 1000 the delay stays at 300 ms.
        if (taskInfoList.size() * itemDelayTime < time) {
            itemDelayTime = time / taskInfoList.size();
        }
        Log.d("xzq", "HibernatingFragment itemDelayTime=: " + itemDelayTime);
        mTotalCount = taskInfoList.size();
        activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        handler = new KillProgressHandler();
        // The first task runs immediately, and each later one follows after itemDelayTime.
        handler.sendEmptyMessage(1001);
    }

    /**
     * Only the pending message is dropped. mCurrent is kept, so resuming continues from the next
     * task.
     */
    public void pauseHibernating() {
        if (handler != null) {
            handler.removeMessages(1001);
        }
    }

    public void resumeHibernating() {
        if (handler != null) {
            // Removing first leaves at most one message queued. The next task then runs at once
            // instead of waiting out the old delay.
            handler.removeMessages(1001);
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        if (handler != null) {
            handler.removeMessages(1001);
        }
        mCleanAppTv.stopLoadingAnim();
    }


    /**
     * Shows the task's icon and advances mCurrent. When the fragment is detached it returns before
     * doing either.
     */
    public void onTaskStart(TaskInfo taskInfo) {
        if (mContext == null) {
            return;
        }
        mCleaningImg.setImageDrawable(taskInfo.getIcon());
        mCurrent++;
    }

    /**
     * Created in initData on the main thread, so its messages are handled there. Every message is
     * ignored once isDestory has been set.
     */
    private class KillProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDestory) {
                switch (msg.what) {
                    case 1001:
                        if (mCurrent < taskInfoList.size()) {
                            TaskInfo taskInfo = taskInfoList.get(mCurrent);
                            onTaskStart(taskInfo);
                            try {
                                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                                // permission. A failure on one package is printed, and the loop
                                // still moves on to the next task.
                                activityManager.killBackgroundProcesses(taskInfo.getPackname());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (itemDelayTime <= 0) {
                                // Keeps the rescheduling delay positive.
                                itemDelayTime = 300l;
                            }
                            sendEmptyMessageDelayed(1001, itemDelayTime);
                        } else {
                            // No further message is sent after this point, so the loop ends once
                            // the close event is posted.
                            EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
                        }
                        break;
                }
            }
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return null;
    }

}
