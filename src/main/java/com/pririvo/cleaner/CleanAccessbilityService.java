package com.pririvo.cleaner;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.pririvo.cleaner.utils.StringUtils;
import com.pririvo.mvp.model.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Stops the chosen apps through the system's app-info screens: presses "Force stop", then the
 * confirm button. Actions: "1" clean the packages of EXTRA_PACKAGES (StepClean), "2" stop, "3"
 * exit, "4"/"5" accessibility/overlay just granted (back from settings to the app).
 */
public class CleanAccessbilityService extends AccessibilityService {
    public static final String EXTRA_PACKAGES = "packages";
    private static final int STATE_IDLE = 0;
    private static final int STATE_FORCE_STOP = 1;
    private static final int STATE_CONFIRM = 2;

    private final LinkedList<String> mQueue = new LinkedList<>();
    private int mState = STATE_IDLE;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("1".equals(action)) {
            String[] packages = intent.getStringArrayExtra(EXTRA_PACKAGES);
            if (packages != null) {
                mQueue.addAll(Arrays.asList(packages));
            }
            if (mState == STATE_IDLE) {
                stopNext();
            }
        } else if ("2".equals(action)) {
            mQueue.clear();
            mState = STATE_IDLE;
        } else if ("3".equals(action)) {
            mQueue.clear();
            mState = STATE_IDLE;
            if (Build.VERSION.SDK_INT >= 24) {
                disableSelf();
            }
            stopSelf();
        } else if ("4".equals(action) || "5".equals(action)) {
            performGlobalAction(GLOBAL_ACTION_BACK);
        }
        return START_NOT_STICKY;
    }

    /** Opens the app-info screen of the next package; back to the app when none is left. */
    private void stopNext() {
        String pkg = mQueue.poll();
        if (pkg == null) {
            mState = STATE_IDLE;
            performGlobalAction(GLOBAL_ACTION_BACK);
            // All stopped: the boost / saver / cooler screen moves on to its finish and result page.
            EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
            return;
        }
        mState = STATE_FORCE_STOP;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (mState == STATE_IDLE) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        AccessibilityNodeInfo button = findButton(root, mState);
        if (button == null) {
            return;
        }
        if (mState == STATE_FORCE_STOP) {
            if (button.isEnabled()) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                mState = STATE_CONFIRM;
            } else {
                // already stopped
                performGlobalAction(GLOBAL_ACTION_BACK);
                stopNext();
            }
        } else {
            button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            performGlobalAction(GLOBAL_ACTION_BACK);
            stopNext();
        }
    }

    private AccessibilityNodeInfo findButton(AccessibilityNodeInfo node, int state) {
        CharSequence text = node.getText();
        if (node.isClickable() && text != null) {
            boolean match = state == STATE_FORCE_STOP ? StringUtils.isContainsStop(this, text.toString())
                    : StringUtils.isContainsSureStop(this, text.toString());
            if (match) {
                return node;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : findButton(child, state);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
