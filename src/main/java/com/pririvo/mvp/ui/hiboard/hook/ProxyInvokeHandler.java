/*
 * Stands behind a dynamic proxy for an activity manager object and forwards every call to the
 * wrapped base object. The one exception is a startService call whose Intent names a component
 * other than NotificationUiService. That Intent is put inside a new Intent aimed at
 * NotificationUiService in this app, under the ServiceProxy.EXTRA_TARGET_INTENT extra, before
 * forwarding. ServiceProxy creates this handler around the instance it replaces.
 */
package com.pririvo.mvp.ui.hiboard.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Pair;

import com.pririvo.CleanApplication;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyInvokeHandler implements InvocationHandler {

    private static final String PROXY_SERVICE_NAME = NotificationUiService.class.getName();
    private final Object mBase;

    public ProxyInvokeHandler(Object base) {
        mBase = base;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The package name is read on every call, so the rerouted component always points at the
        // running app's own package.
        String packageName = CleanApplication.getContext().getPackageName();
        if ("startService".equals(method.getName())) {
            // 只拦截这个方法
            // 替换参数
            Pair<Integer, Intent> integerIntentPair = queryIntentParamArgument(args);
            Intent originIntentInstance = integerIntentPair.second;
            // A call without a component, or already aimed at the proxy service, passes through,
            // so a rerouted intent is not wrapped again.
            if (originIntentInstance.getComponent() == null
                    || PROXY_SERVICE_NAME.equals(originIntentInstance.getComponent().getClassName())) {
                return invokeBase(method, args);
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, PROXY_SERVICE_NAME));
            intent.putExtra(ServiceProxy.EXTRA_TARGET_INTENT, originIntentInstance);
            // 偷龙转凤
            args[integerIntentPair.first] = intent;
            return invokeBase(method, args);
        }
        return invokeBase(method, args);
    }

    /**
     * Unwraps InvocationTargetException so callers see the exception the base object threw, as
     * they would without the proxy. The wrapper itself is rethrown only when it has no cause.
     */
    private Object invokeBase(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mBase, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Returns the position and value of the first Intent argument. When no argument is an Intent,
     * index stays 0 and the first argument is used.
     */
    private Pair<Integer, Intent> queryIntentParamArgument(Object... args) {
        int index = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                index = i;
                break;
            }
        }
        return Pair.create(index, (Intent) args[index]);
    }
}
