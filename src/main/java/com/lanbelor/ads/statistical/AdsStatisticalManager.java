/*
 * Sends ad analytics events as asynchronous GET requests to the log endpoint. The sendEvent
 * overloads funnel into the map form, which puts the event name under "_eventName", adds any extra
 * pairs and fires the request through the shared network manager. Requests are made while holding
 * the read half of a read-write lock, which many senders can hold at once.
 */
package com.lanbelor.ads.statistical;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.lanbelor.ads.network.UrlCfg;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告统计管理器
 *
 */
public class AdsStatisticalManager {

    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private AdsStatisticalManager() {}

    private static final AdsStatisticalManager sINSTANCE = new AdsStatisticalManager();
    public static AdsStatisticalManager getInstance() {
        return sINSTANCE;
    }

    /**
     * Same as passing an empty value, which adds no extra parameter.
     */
    public void sendEvent(Context context, int placement, String eventName) {
        sendEvent(context, placement, eventName, "");
    }

    /**
     * A pair is added only when both name and value are non-empty. For example, ("click", "3")
     * sends _eventName=click and click=3, while ("click", "") sends _eventName=click alone.
     */
    public void sendEvent(Context context, int placement, String eventName, String value) {
        Map<String, String> eventParams = new HashMap<>();
        // 目前只支持 (String)eventName : (String)value
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(value)) {
            eventParams.put(eventName, value);
        }
        sendEvent(context, placement, eventName, eventParams);
    }

    /**
     * An empty or null event name sends nothing; otherwise the log URL is fetched from UrlCfg on
     * each call. The lock is released in finally, so a throwing request cannot leave it held.
     */
    public void sendEvent(Context context, int placement, String eventName, Map<String, String> eventValues) {
        mReadWriteLock.readLock().lock();
        try {
            if (!TextUtils.isEmpty(eventName)) {
                String adLogUrl = UrlCfg.getInstance().getAdLogUrl();
                NetManager.getInstance().fastRequestStringAsync(
                        context instanceof Application ? context : context.getApplicationContext(),
                        adLogUrl, Method.GET, null, buildParams(eventName, eventValues),
                        null);
            }
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    private Params buildParams(String eventName, Map<String, String> eventValues) {
        // The event name goes in first under the fixed key, then the caller's map is merged in.
        Params params = Params.create("_eventName", eventName);
        // 将其他event的参数添加进去
        params.merge(eventValues);
        return params;
    }
}
