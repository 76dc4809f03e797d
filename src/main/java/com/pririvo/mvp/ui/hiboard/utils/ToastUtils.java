/*
 * Shows toasts through one Toast held in a static field. The first call builds it from the given
 * context, text and duration; later calls only swap its text and show it again, so the first
 * call's duration and context stay in effect. Overloads that take a resource id or omit the
 * context resolve through the application context. On API level 25 only, reflection reaches the
 * toast's internal handler and wraps it, so exceptions thrown while it dispatches messages are
 * caught and dropped.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pririvo.CleanApplication;

import java.lang.reflect.Field;

public class ToastUtils {
    private static Toast mToast;

    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        // If either lookup fails, one or both fields stay null, hook then fails inside its own
        // try, and the toast is shown unwrapped.
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
        }
    }

    // Wraps the toast's internal handler so exceptions during dispatch are swallowed
    private static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            // The shared toast is shown repeatedly, so this check keeps its handler from being
            // wrapped more than once.
            if (!(preHandler instanceof SafelyHandlerWarpper)) {
                sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
            }
        } catch (Exception e) {
        }
    }

    public static void show(int resId) {
        show(CleanApplication.getContext().getResources().getString(resId));
    }

    public static void show(String msg) {
        show(CleanApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        show(CleanApplication.getContext().getResources().getString(resId), duration);
    }

    public static void show(String msg, int duration) {
        show(CleanApplication.getContext(), msg, duration);
    }

    public static void show(Context mContext, String msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, duration);
        } else {
            mToast.setText(msg);
        }

        show(mToast);
    }

    public static void show(Toast toast) {
        if (Build.VERSION.SDK_INT == 25) {
            hook(toast);
        }
        toast.show();
    }

    public static class SafelyHandlerWarpper extends Handler {
        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage still routes ordinary messages to handleMessage, which
                // forwards them to the wrapped handler.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
