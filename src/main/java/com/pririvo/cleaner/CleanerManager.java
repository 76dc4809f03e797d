/*
 * Holds the shared state for one cleaning run and starts that run as a chain of steps. start()
 * stops early if not every permission is granted, and then posts a CleanInAppEvent with false.
 * Otherwise it builds a four-step chain on the given activity, stores the task type, its label,
 * the source and the target list, and then runs the chain from its head. Steps read that state
 * back through getInstance(), so it is stored before sHead.doAction(). stop() and exit() only send
 * an action string to CleanAccessbilityService.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.content.Intent;

import com.pririvo.R;
import com.pririvo.app.event.CleanInAppEvent;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.model.entity.TaskInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 需要在PermissionBaseActivity基础上开启清理
 *
 */
public class CleanerManager {
    private static final String TAG = CleanerManager.class.getSimpleName();

    /**
     * Created eagerly and shared by every caller of getInstance(), so a new start() overwrites the
     * previous run's fields.
     */
    private static final CleanerManager sGlobalConfig = new CleanerManager();

    public static CleanerManager getInstance() {
        return sGlobalConfig;
    }

    private Step sHead;
    private List<TaskInfo> mTargetTaskInfos;

    private int taskType; //开启的清理类型
    private String taskName;//开启的清理类型
    private String comeFrom; // 从哪个按钮点击进入

    public void start(PermissionBaseActivity activity, List<TaskInfo> infos, int type, String from) {
        if (activity == null) {
            return;
        }
        // Resets the activity's result listeners before the new steps register themselves with
        // addResultListener.
        activity.removeResultListers(); // 先初始化 监听状态
        boolean hasAllPermission = SystemUtils.isAllPermissionGranted(activity);
        if (!hasAllPermission){
            EventBus.getDefault().post(new CleanInAppEvent( false));
            return;
        }

        // The order is permission dialog, accessibility, overlay, then the clean itself. Each
        // setNext is nested inside the previous one, so the chain reads from head to tail.
        sHead = new StepCheckPermissionDialog(activity,true)
                .setNext(new StepCheckAccessPermission(activity)
                .setNext(new StepCheckOverlayPermission(activity)
                .setNext(new StepClean(activity))));

        // The type is stored before setTaskName, which reads taskType. Type and comeFrom are read
        // again by StepCheckPermissionDialog when it shows its dialog.
        setTaskType(type);
        setTaskName(activity);
        this.comeFrom = from;
        setTargetTaskInfos(infos);
        sHead.doAction();

    }

    /**
     * Picks a string resource by type: 4, 3 and 2 each have one. Any other type leaves taskName as
     * an earlier call set it, or null.
     */
    private void setTaskName(Context context) {
        if (taskType == 4){
            taskName = context.getString(R.string.hiboard_out_item_cpu);
        } else if (taskType == 3){
            taskName = context.getString(R.string.custom_screen_boost);
        } else if(taskType == 2){
            taskName = context.getString(R.string.hiboard_out_item_battery);
        }
    }

    /**
     * Sends action "2" to the service. Any Throwable from startService is caught and printed, so
     * the caller gets no failure signal.
     */
    public static void stop(Context context) {
        try {
            Intent intent = new Intent(context, CleanAccessbilityService.class);
            intent.setAction("2");
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public List<TaskInfo> getTargetTaskInfos() {
        return mTargetTaskInfos;
    }

    public void setTargetTaskInfos(List<TaskInfo> mTargetTaskInfos) {
        this.mTargetTaskInfos = mTargetTaskInfos;
    }

    /**
     * Same as stop() but with action "3"; failures are likewise only printed.
     */
    public static void exit(Context context) {

        try {
            Intent intent = new Intent(context, CleanAccessbilityService.class);
            intent.setAction("3");
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getComeFrom() {
        return comeFrom;
    }
}
