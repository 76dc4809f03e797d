/*
 * Installs ProxyInvokeHandler in this process by reflection. hookActivityManagerNative reads the
 * static gDefault singleton of ActivityManagerNative and takes its mInstance value. It then wraps
 * that value in a dynamic proxy implementing IActivityManager and writes the proxy back into the
 * same field. After that, activity manager calls made through gDefault in this process pass
 * through the handler. Each step depends on hidden framework classes and fields by name; a missing
 * one throws a reflection exception out of the method.
 */
package com.pririvo.mvp.ui.hiboard.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * 关键代码hook
 *
 */
public class ServiceProxy {

    /**
     * Extra key under which the rerouting Intent carries the caller's original Intent.
     */
    public static final String EXTRA_TARGET_INTENT = "extra_target_intent";

    public static void hookActivityManagerNative() throws Throwable {
        // 获取ActivityManagerNative的gDefault对象
        Field defaultField = Class.forName("android.app.ActivityManagerNative").getDeclaredField("gDefault");
        defaultField.setAccessible(true);
        // The receiver is null because gDefault is a static field.
        Object defaultSingleton = defaultField.get(null);
        // 获取gDefault的mInstance字段
        Field mInstanceField = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
        mInstanceField.setAccessible(true);
        // The handler wraps the value held at this moment, so the hook covers calls made after it
        // runs.
        Object mInstance = mInstanceField.get(defaultSingleton);
        // 构造自己的ActivityManager
        Class<?> iActivityManagerClz = Class.forName("android.app.IActivityManager");
        // 构建动态代理
        Object proxyInstance = Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class<?>[]{iActivityManagerClz},
                new ProxyInvokeHandler(mInstance));
        // 替换系统持有的实例
        mInstanceField.set(defaultSingleton, proxyInstance);
    }


    /**
     *  尚不清楚，不可用：创建的代理不会替换系统实例。
     */
    public static void hookActivityManagerService() throws Throwable {
        //获取静态IActivityManager
        Field declaredField = Class.forName("android.app.ActivityManager").getDeclaredField("IActivityManagerSingleton");
        Object defaultSingleton = declaredField.get(null);
        declaredField.setAccessible(true);
        //构造自己的ActivityManager
        Class<?> iActivityManagerClz = Class.forName("android.app.IActivityManager");
        Proxy.newProxyInstance(
                Thread.currentThread().getContextClassLoader(),
                new Class<?>[]{iActivityManagerClz},
                new ProxyInvokeHandler(defaultSingleton));
        //获取mInstance字段
        Field mDefaultField = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
        mDefaultField.setAccessible(true);
    }
}
