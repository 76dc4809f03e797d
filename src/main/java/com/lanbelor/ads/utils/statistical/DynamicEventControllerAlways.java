/*
 * Event blocker whose event-name list can grow at runtime: the superclass gets an empty list, and
 * needController checks a separate thread-safe list instead.
 */
package com.lanbelor.ads.utils.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <code>DynamicEventControllerAlways</code>
 * class DynamicEventControllerAlways 动态统计事件屏蔽器, 支持动态添加统计事件名称
 */
public class DynamicEventControllerAlways extends EventControllerAlways {

    /**
     * Copy-on-write, so names can be added while another thread reads the list in needController.
     */
    private final List<String> mList = new CopyOnWriteArrayList<>();

    public DynamicEventControllerAlways() {
        super(new ArrayList<String>());
    }

    @Override
    public boolean needController(Context context, String eventName) {
        return !TextUtils.isEmpty(eventName) && mList.contains(eventName);
    }

    /**
     * <code>addDynamicEventName</code>
     * method 添加统计事件名称
     *
     * @param eventName 事件名称
     */
    public void addDynamicEventName(String eventName) {
        // Ignores empty names and skips names already present.
        if (!TextUtils.isEmpty(eventName) && !mList.contains(eventName)) {
            mList.add(eventName);
        }
    }
}
