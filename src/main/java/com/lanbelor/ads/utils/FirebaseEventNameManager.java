/*
 * Registers, once, the analytics event names that the Firebase event layer must always handle;
 * this happens when the class is first loaded. The static block adds one controller built from a
 * fixed list and a second controller that takes further names at runtime through
 * addDynamicEventName. A call to init or to addDynamicEventName is enough to trigger the
 * registration.
 */
package com.lanbelor.ads.utils;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;
import com.lanbelor.ads.utils.statistical.DynamicEventControllerAlways;

import java.util.Arrays;
import java.util.List;

public class FirebaseEventNameManager {

    /**
     * The same instance is registered in the static block, so names added later reach a controller
     * that is already registered.
     */
    private static final DynamicEventControllerAlways mDynamicEventControllerAlways = new DynamicEventControllerAlways();

    static {
        List<String> list = Arrays.asList("bi_ad_impression", "bi_ad_click", "avazu_api_ad_click",
                "ecpm_user_ad_total_value_enough", "ecpm_user_ad_total_value_high",
                "remoteconfig_arrive_tag", "ecpm_user_ad_value_ac30_new",
                "ecpm_user_ad_imp_ac30_new",
                "bi_ad_bid_imp", "bi_ad_bid_click",
                "lib_ad_request",
                "lib_ad_fill",
                "lib_ad_fail",
                "lib_ad_show",
                "lib_ad_click",
                "lib_ad_close",
                "lib_ad_call_return",
                "lib_ad_fot",
                "lib_ad_config_result",
                "ad_cache_put",
                "ad_cache_get");
        // The static block runs once per class load, so each controller is added only once.
        FirebaseEvent.getInstance().addEventController(new EventControllerAlways(list));
        FirebaseEvent.getInstance().addEventController(mDynamicEventControllerAlways);
    }

    private FirebaseEventNameManager() {
    }

    /**
     * 添加动态广告事件埋点
     * @param name 事件名称
     */
    public static void addDynamicEventName(String name) {
        mDynamicEventControllerAlways.addDynamicEventName(name);
    }

    /**
     * do nothing，调用即可触发静态代码块中的事件注册
     */
    public static void init() {

    }

}
