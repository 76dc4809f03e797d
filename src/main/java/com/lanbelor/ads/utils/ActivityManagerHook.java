package com.lanbelor.ads.utils;

import android.app.ActivityManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Replaces the process-wide IActivityManager instance held by ActivityManager with a dynamic
 * proxy, so every call through it can be observed.
 */
public class ActivityManagerHook {

    public interface HookInvocationNotifier {
        void notify(Object proxy, Method method, Object[] args) throws Throwable;
    }

    private static final String TAG = "ActivityManagerHook";

    private static final ActivityManagerHook sInstance = new ActivityManagerHook();

    public static ActivityManagerHook getInstance() {
        return sInstance;
    }

    private Object mIActivityManagerSingleton;
    private Field mIActivityManagerField;
    private Object mOriginIActivityManager;

    /**
     * The hidden singleton is found by reflection. If any step fails, the fields stay null and
     * hook and reverseHook then do nothing.
     */
    private ActivityManagerHook() {
        try {
            Field mIActivityManagerSingletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
            mIActivityManagerSingletonField.setAccessible(true);
            mIActivityManagerSingleton = mIActivityManagerSingletonField.get(null);

            Class<?> singletonClass = Class.forName("android.util.Singleton");
            mIActivityManagerField = singletonClass.getDeclaredField("mInstance");
            mIActivityManagerField.setAccessible(true);

            // The real instance is kept so the proxy can forward to it and reverseHook can restore
            // it.
            mOriginIActivityManager = mIActivityManagerField.get(mIActivityManagerSingleton);
        } catch (Exception e) {
            Log.e(TAG, "Init=>" + e.toString());
        }
    }

    // 单例代理activity
    public void hook(final HookInvocationNotifier notifier) {
        try {
            // The hook is applied only if all three lookups succeeded; otherwise it is skipped
            // without an error.
            if (mOriginIActivityManager != null && mIActivityManagerField != null && mIActivityManagerSingleton != null) {
                // The proxy implements every interface of the real object, so callers that cast it
                // keep working.
                Object iActivityManagerProxy = Proxy.newProxyInstance(mOriginIActivityManager.getClass().getClassLoader(),
                        mOriginIActivityManager.getClass().getInterfaces(),
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // The real call runs first, and the notifier sees the call only
                                // after it returns. If the real call throws, the notifier is
                                // skipped.
                                Object result = method.invoke(mOriginIActivityManager, args);
                                if (notifier != null) {
                                    // 通知
                                    notifier.notify(proxy, method, args);
                                }
                                // Only startActivity calls are logged, listing each non-null
                                // argument.
                                if ("startActivity".equals(method.getName())) {
                                    StringBuilder hookLogText = new StringBuilder();
                                    hookLogText.append("proxy:").append(proxy).append("\n");
                                    hookLogText.append("method:").append(method).append("\n");
                                    hookLogText.append("args:");
                                    if (args != null) {
                                        for (Object arg : args) {
                                            if (arg != null) {
                                                hookLogText.append(arg.toString()).append(",");
                                            }
                                        }
                                    }
                                    Log.e(TAG, "StartActivity=>\n" + hookLogText.toString());
                                }
                                return result;
                            }
                        });
                // 将动态代理对象设置为IActivityManager单例的内部对象
                mIActivityManagerField.set(mIActivityManagerSingleton, iActivityManagerProxy);
            }
        } catch (Exception e) {
            Log.e(TAG, "Hook=>" + e.toString());
        }
    }

    /**
     * Puts the saved original back. Failures are ignored.
     */
    public void reverseHook() {
        if (mOriginIActivityManager != null && mIActivityManagerField != null && mIActivityManagerSingleton != null) {
            try {
                mIActivityManagerField.set(mIActivityManagerSingleton, mOriginIActivityManager);
            } catch (Exception e) {
            }
        }
    }

}
