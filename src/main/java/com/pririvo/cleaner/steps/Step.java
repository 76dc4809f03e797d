/*
 * Runs actions as a singly linked chain: setNext stores one successor, and a subclass's doAction
 * calls doNext to pass control on. The chain stops at a step with no successor or at one that
 * never calls doNext.
 */
package com.pririvo.cleaner.steps;

import android.content.Context;
import android.text.TextUtils;

import com.pririvo.cleaner.CleanerManager;
import com.pririvo.constant.TrackEvent;

public abstract class Step {

    private Step mNext;

    protected void doNext() {
        if (mNext != null) {
            mNext.doAction();
        }
    }

    public abstract void doAction();

    /**
     * Returns this rather than the argument, so a.setNext(b).setNext(c) leaves a linked to c, not
     * b.
     */
    public Step setNext(Step step) {
        mNext = step;
        return this;
    }

    /**
     * 发送权限单个授权成功或失败的打点
     */
    public void sendSuccessOrFailedEvent(Context context, String type, String status) {
        String from = CleanerManager.getInstance().getComeFrom();
        int cleanerTaskType = CleanerManager.getInstance().getTaskType();
        String event = null;
        // Task types other than 3, 2 and 4 leave event null, so nothing is sent; for example, type
        // 2 with "x" and "ok" gives saver_x_ok.
        if (cleanerTaskType == 3) {
            event = "boost" + "_" + type + "_" + status;
        } else if (cleanerTaskType == 2) {
            event = "saver" + "_" + type + "_" + status;
        } else if (cleanerTaskType == 4) {
            event = "cooler" + "_" + type + "_" + status;
        }
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(from)) {
            TrackEvent.sendSensitivityEvent(context, event, "from", from);
        }
    }
}
