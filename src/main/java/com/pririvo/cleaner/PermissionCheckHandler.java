/*
 * Polls permission state every 200 ms on the handler's thread until one permission is granted. A
 * CHECK_PERMISSION_ACCES message rechecks accessibility and a CHECK_PERMISSION_OVELAY message
 * rechecks overlay. If still missing, the same message is posted again 200 ms later. Once granted,
 * it posts PermissionActivityBackEvent, drops queued copies and sends action "4" or "5" to
 * CleanAccessbilityService after 200 ms. StepCheckPermissionDialog starts this polling and removes
 * both messages when its dialog closes.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.locker.PermissionActivityBackEvent;

import org.greenrobot.eventbus.EventBus;

public class PermissionCheckHandler extends Handler {

    private Context mContext;
    /**
     * These codes also serve as request codes for startActivityForResult in the check steps, so
     * they must stay distinct.
     */
    public static final int CHECK_PERMISSION_ACCES = 1002;
    public static final int CHECK_PERMISSION_OVELAY = 1001;


    public PermissionCheckHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == CHECK_PERMISSION_ACCES) {
            boolean isAbilityAccess = SystemUtils.isAccessibilitySettingsOn(mContext);
            if (isAbilityAccess) {
                Log.d("xzq", "无障碍授予成功: ");
                EventBus.getDefault().post(new PermissionActivityBackEvent());
                // Drops any duplicate queued check so the polling loop ends here.
                removeMessages(CHECK_PERMISSION_ACCES);
                Intent intent = new Intent(mContext, CleanAccessbilityService.class);
                intent.setAction("4");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.startService(intent);
                    }
                }, 200);
            } else {
                // Not granted yet, so one recheck is scheduled. Polling goes on until the
                // permission is granted or the message is removed.
                sendEmptyMessageDelayed(CHECK_PERMISSION_ACCES, 200);
            }
        } else if (msg.what == CHECK_PERMISSION_OVELAY) {
            boolean isAbilityAccess = SystemUtils.isOverlayOn(mContext);
            if (isAbilityAccess) {
                Log.d("xzq", "悬浮窗权限授予成功: ");
                EventBus.getDefault().post(new PermissionActivityBackEvent());
                removeMessages(CHECK_PERMISSION_OVELAY);
                Intent intent = new Intent(mContext, CleanAccessbilityService.class);
                intent.setAction("5");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.startService(intent);
                    }
                }, 200);

            } else {
                sendEmptyMessageDelayed(CHECK_PERMISSION_OVELAY, 200);
            }
        }
    }
}
