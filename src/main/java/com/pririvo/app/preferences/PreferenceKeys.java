/*
 * Groups string constants by name prefix: notification counters, switches and push times,
 * OPEN_APP_FROM, FCM and FUNCTION keys. Interface fields are implicitly public static final, so
 * each is a compile-time constant.
 */
package com.pririvo.app.preferences;

public interface PreferenceKeys {
    String ONE_DAY_SHOW_NOTIFY_COUNT = "one_day_show_notification_count";
    String NOTIFY_CLICK_COUNT = "notify_click_count";
    String NOTIFY_SHOW_COUNT ="notify_show_count";
    String NOTIFY_SWITCH_ALL ="notification_all_switch";
    String NOTIFY_UNINSTALL_SWITCH ="uninstall_switch";
    String IS_DISPLAY_HOME ="is_display_home";
    /**
     * Constant name and value differ here; code sees only the value, so renaming the constant is
     * harmless but changing the string changes the key.
     */
    String LAST_COMMON_FUNCTION_NOTIFY_TIME ="last_notify";
    String LAST_INSTALL_PUSH_TIME ="last_install_push_time";
    String LAST_UNINSTALL_PUSH_TIME ="last_uninstall_push_time";
    String LAST_CHARGING_PUSH_TIME = "last_charging_push_time";
    /**
     * Distinct from REAL_INSTALL_APP_VERSION below; the two strings differ only by the real_
     * prefix.
     */
    String INSTALL_APP_VERSION = "installed_version_code";
    String REAL_INSTALL_APP_VERSION = "real_installed_version_code";

    String OPEN_APP_FROM_ICON = "open_app_icon";
    String OPEN_APP_FROM_WIDGET = "open_app_widget";
    String OPEN_APP_FROM_NOTICEBAR = "open_app_noticebar";
    String OPEN_APP_FROM_SHORTCUT = "open_app_shortcut";
    String OPEN_APP_FROM_OTHERS = "open_app_others";
    String OPEN_APP_FROM_POPUP = "open_app_popup";

    String FCM_FIRST_OPEN_SEND = "fcm_first_open_send";
    String FCM_TOPIC_LANGUAGE = "fcm_language";
    String FCM_TOPIC_GEO_COUNTRY = "fcm_geo_country";
    String FCM_TOPIC_GEO_TIMEZONE = "fcm_geo_timezone";
    String FCM_TOPIC_NOTCIE_TAP = "fcm_notice_tap";
    /**
     * Value is mixed case, unlike its neighbours, and string matching is case-sensitive.
     */
    String FCM_TOPIC_NOTCIE_RATE = "fcm_RATE";
    String FCM_TOPIC_NOT_ADD_WIDGET = "user_not_add_widget";
    String FCM_TOPIC_LEAST_PEROID = "fcm_least_peroid";
    String FCM_TOPIC_MOST_PEROID = "fcm_most_peroid";
    String FCM_TOPIC_LEAST_FUNCTION = "fcm_least_function";
    String FCM_TOPIC_MOST_FUNCTION = "fcm_most_function";
    String FCM_TOPIC_LEAST_OPEN = "fcm_least_open";
    String FCM_TOPIC_MOST_OPEN = "fcm_most_open";
    String FCM_TOPIC_TARGET_VERSION = "fcm_geo_target_version";
    /**
     * Differs from LATEST_RESULT_TIME only by the fcm_ prefix, so the two keys never collide.
     */
    String FCM_TOPIC_LATEST_RESULT_TIME = "fcm_latest_result_time";
    String FCM_TOPIC_MODEL_NAME = "fcm_geo_model_name";

    String FUNCTION_TIMES_BOOST = "function_times_boost";
    String FUNCTION_TIMES_CLEAN = "function_times_clean";
    String FUNCTION_TIMES_CPU = "function_times_cpu";
    String FUNCTION_TIMES_BATTERY = "function_times_battery";
    String FUNCTION_TIMES_INSTALL = "function_times_install";
    String FUNCTION_TIMES_SECURITY = "function_times_security";
    /**
     * Its value ends with an underscore, the only one here that does.
     */
    String FUNCTION_PERIOD_COUNTS = "function_peroid_count_";
    String LATEST_RESULT_TIME = "latest_result_time";
    String LAST_APP_VERSION = "last_app_version";
}
