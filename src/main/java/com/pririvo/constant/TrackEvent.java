/*
 * Collects the analytics event names, parameter keys and source tags used around the app, together
 * with static helpers that send events and turn source strings and ad resource ids into report
 * labels. Events reach the StatisticalManager singleton through the sendNewEvent overloads, each
 * guarded by a null-context check; sendPermissionEvent builds a permission-state map and hands it
 * to a sendSensitivityEvent overload. Three helpers translate a caller's from string:
 * getFromWhereFormat and getResultFunctionType into coarse entry labels, and getResultFunctionFrom
 * into a feature name. getAdNameFormat maps an ad string-resource id to a slot name, and
 * getAdTypeNameFormat prefixes a suffix with ad_native or ad_interstitial using two private id
 * sets.
 */
package com.pririvo.constant;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;
import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and every field is a final String, so the class keeps no state and its
 * helpers can be called in any order without creating an instance.
 */
public class TrackEvent {
    /**
     * getFromWhereFormat turns each of these five notification sources into "noticebar".
     * getResultFunctionFrom turns each into its feature, e.g. FROM_NOTIFICATION_CPU gives "cpu"
     * and FROM_NOTIFICATION_BOOSTER gives "boost".
     */
    public static final String FROM_NOTIFICATION_BOOSTER = "from_notification_booster"; // 点击清理综合自定义通知中的boost
    public static final String FROM_NOTIFICATION_CLEAN = "from_notification_clean"; // 点击清理综合自定义通知中的junk
    public static final String FROM_NOTIFICATION_CPU = "from_notification_cpu"; // 点击清理综合自定义通知中的cpu
    public static final String FROM_NOTIFICATION_SAVER = "from_notification_saver"; // 点击清理综合自定义通知中的battery
    public static final String FROM_NOTIFICATION_SECURITY = "from_notification_security"; // 点击清理综合自定义通知中的case


    public static final String SCAN_VIRUS = "scan_virus"; //扫描病毒
    public static final String ANTI_VIRUS = "anti_virus"; //杀毒
    public static final String ALIVE_STATUS = "alive_status"; //后台存活
    public static final String GUIDE_SKIP = "GUIDE_SKIP"; //引导页跳过
    /**
     * Unlike most values here, this one and WIDGET_SETTING's use a space instead of an underscore,
     * so the exact spelling matters wherever the string is compared.
     */
    public static final String FAILED_POPUP = "failed popup"; //激活失败弹框
    public static final String TYEP = "type";
    public static final String HOME = "home";
    public static final String WIDGET_SETTING = "widget setting";
    public static final String NPS_POPUP_SECOND_SHOW = "nps_popup_second_show";
    public static final String NPS_POPUP_SECOND_CLICK = "nps_popup_second_click";
    public static final String NPS_POPUP_FIRST_SHOW = "nps_popup_first_show";
    public static final String NPS_POPUP_FIRST_CLICK = "nps_popup_first_click";
    public static final String NEW_OLD_USER_FIRST_OPEN = "new_and_old_users_first_open";
    public static final String FIRST_OPEN = "first_open_time"; //首次开启时间
    public static final String OPENS_TO_FOREGROUND ="opens_to_foreground";
    public static final String REPEAT_START_POPUP_SHOW = "repeatstart_popup_show"; //重复启动弹框

    // 页面pv
    public static final String SPLASH_PV = "splash_pv";
    public static final String LAUNCH_PV = "launch_pv";
    public static final String MAIN_PV = "main_pv";

    // 桌面插件事件
    public static final String OPEN_FROM_ICON = "icon"; // 从图标打开
    public static final String OPEN_FROM_OTHERS = "others"; // 从其他入口打开

    public static final String WIDGET_SETTING_PV = "widget_setting_pv"; // 小部件设置pv
    public static final String WIDGET_GUIDE_CORNER_SHOW = "widget_guide_corner_show"; // 小部件角落显示的引导次数
    public static final String WIDGET_GUIDE_CENTER_SHOW = "widget_guide_center_show"; // 小部件居中显示的引导次数
    public static final String WIDGET_ADD = "widget_add"; // 在小部件设置界面添加小部件到桌面
    public static final String WIDGET_REMOVE = "widget_remove"; // 在小部件设置界面从桌面移除小部件
    public static final String WIDGET_ADD_MANUAL_PV = "widget_add_manual_pv"; // 在小部件设置界面点击“如何添加小部件”

    // Failed popup 失败弹框
    public static final String BOOST_ONEDAY = "boost_oneday"; // BOOST一天1次及以上
    public static final String MEMORY_3_ONEDAY = "memory_3oneday"; // 内存占用3天1次及以上
    public static final String CLEAN_3_ONEDAY = "clean_3oneday"; // CLEAN 3天1次及以上
    public static final String MEMORY_LOW = "memory_low"; // 内存不足
    public static final String STORAGE_30 = "storage_30"; // Storage小于30%

    /*** 权限转化率 ***/
    public static final String PERMISSION_FILEACCESS = "permission_fileaccess"; // 引导页权限申请
    public static final String FILEACCESS_POPUP = "fileaccess_popup"; // 点击FileAccess的Settings授权弹窗
    public static final String FILEACCESS_FIRSTSTART = "fileaccess_firststart"; // 首启开放弹窗次数
    public static final String permission_fileaccess_successed = "permission_fileaccess_successed";
    public static final String permission_fileaccess_failed = "permission_fileaccess_failed";

    /*** Daily ShortCut ***/
    public static final String GUIDE_PV = "guide_pv"; // 添加到桌面引导进入次数
    public static final String USE_CLICK = "use_click"; // 使用点击次数

    /*** 启用统计 ***/
    public static final String user_activiy_24h = "user_activiy_24h"; // 启用后24H内打开过APP
    public static final String user_activiy_3day = "user_activiy_3day"; // 启用后3日内打开过APP
    public static final String user_activiy_7day = "user_activiy_7day"; // 启用后7日内打开过APP
    public static final String user_activiy_20min = "user_activiy_20min"; // 启用后20分钟内关注过功能

    /*** 功能使用次数 ***/
    public static final String CLEAN_TIMES_5 = "clean_times_5";
    public static final String CLEAN_TIMES_10 = "clean_times_10";
    public static final String CLEAN_TIMES_15 = "clean_times_15";
    public static final String CLEAN_TIMES_20 = "clean_times_20";
    public static final String CLEAN_TIMES_30 = "clean_times_30";
    public static final String CLEAN_TIMES_40 = "clean_times_40";
    public static final String CLEAN_TIMES_50 = "clean_times_50";

    public static final String BOOST_TIMES_5 = "boost_times_5";
    public static final String BOOST_TIMES_10 = "boost_times_10";
    public static final String BOOST_TIMES_15 = "boost_times_15";
    public static final String BOOST_TIMES_20 = "boost_times_20";
    public static final String BOOST_TIMES_30 = "boost_times_30";
    public static final String BOOST_TIMES_40 = "boost_times_40";
    public static final String BOOST_TIMES_50 = "boost_times_50";

    public static final String CPU_TIMES_5 = "cpu_times_5";
    public static final String CPU_TIMES_10 = "cpu_times_10";
    public static final String CPU_TIMES_15 = "cpu_times_15";
    public static final String CPU_TIMES_20 = "cpu_times_20";
    public static final String CPU_TIMES_30 = "cpu_times_30";
    public static final String CPU_TIMES_40 = "cpu_times_40";
    public static final String CPU_TIMES_50 = "cpu_times_50";

    public static final String BATTERY_TIMES_5 = "battery_times_5";
    public static final String BATTERY_TIMES_10 = "battery_times_10";
    public static final String BATTERY_TIMES_15 = "battery_times_15";
    public static final String BATTERY_TIMES_20 = "battery_times_20";
    public static final String BATTERY_TIMES_30 = "battery_times_30";
    public static final String BATTERY_TIMES_40 = "battery_times_40";
    public static final String BATTERY_TIMES_50 = "battery_times_50";

    public static final String ANTIVIRUS_TIMES_5 = "antivirus_times_5";
    public static final String ANTIVIRUS_TIMES_10 = "antivirus_times_10";
    public static final String ANTIVIRUS_TIMES_15 = "antivirus_times_15";
    public static final String ANTIVIRUS_TIMES_20 = "antivirus_times_20";
    public static final String ANTIVIRUS_TIMES_30 = "antivirus_times_30";
    public static final String ANTIVIRUS_TIMES_40 = "antivirus_times_40";
    public static final String ANTIVIRUS_TIMES_50 = "antivirus_times_50";

    /*** 结果页留存 ***/
    public static final String RESULT_RETENTION_3DAYS_5 = "result_retention_3days_5";
    public static final String RESULT_RETENTION_3DAYS_10 = "result_retention_3days_10";
    public static final String RESULT_RETENTION_3DAYS_15 = "result_retention_3days_15";
    public static final String RESULT_RETENTION_3DAYS_20 = "result_retention_3days_20";
    public static final String RESULT_RETENTION_3DAYS_30 = "result_retention_3days_30";
    public static final String RESULT_RETENTION_3DAYS_40 = "result_retention_3days_40";
    public static final String RESULT_RETENTION_3DAYS_50 = "result_retention_3days_50";

    public static final String RESULT_RETENTION_7DAYS_5 = "result_retention_7days_5";
    public static final String RESULT_RETENTION_7DAYS_10 = "result_retention_7days_10";
    public static final String RESULT_RETENTION_7DAYS_15 = "result_retention_7days_15";
    public static final String RESULT_RETENTION_7DAYS_20 = "result_retention_7days_20";
    public static final String RESULT_RETENTION_7DAYS_30 = "result_retention_7days_30";
    public static final String RESULT_RETENTION_7DAYS_40 = "result_retention_7days_40";
    public static final String RESULT_RETENTION_7DAYS_50 = "result_retention_7days_50";

    /***  >>>>> Ad <<<<<***/
    public static final String ad_interstitial_loaded = "ad_interstitial_loaded"; // 插屏广告加载
    public static final String ad_interstitial_request = "ad_interstitial_request"; // 插屏广告请求
    public static final String ad_interstitial_logging = "ad_interstitial_logging"; // 插屏广告错误
    public static final String ad_interstitial_show = "ad_interstitial_show"; // 插屏广告展示
    public static final String ad_interstitial_click = "ad_interstitial_click"; // 插屏广告点击
    /**
     * Prefix used by getAdTypeNameFormat. For example, an interstitial id with suffix "_show"
     * yields "ad_interstitial_show", the same string as ad_interstitial_show above.
     */
    public static final String ad_interstitial = "ad_interstitial"; // 插屏广告投放页面

    public static final String ad_native_loaded = "ad_native_loaded"; // 信息流广告加载
    public static final String ad_native_request = "ad_native_request"; // 信息流广告请求
    public static final String ad_native_logging = "ad_native_logging"; // 信息流广告错误
    public static final String ad_native_show = "ad_native_show"; // 信息流广告展示
    public static final String ad_native_click = "ad_native_click"; // 信息流广告点击
    /**
     * Prefix used by getAdTypeNameFormat. For example, a native id with suffix "_click" yields
     * "ad_native_click", the same string as ad_native_click above.
     */
    public static final String ad_native = "ad_native"; // 信息流广告投放页面

    //启动页面
    public static final String start_pv = "start_pv";
    public static final String start_click = "start_click";
    public static final String start_click_invalid = "start_click_invalid";
    public static final String key_start_pv = "first";

    public static final String privacy_grant = "privacy_grant";
    public static final String PRIVACY_AGREE = "agree";
    public static final String PRIVACY_DISAGREE = "disagree";

    public static final String install = "install";
    public static final String install_app = "install_app"; // 用户安装的那个app
    public static final String uninstall_app = "uninstall_app"; // 用户卸载的那个app

    public static final String key_clean_size = "cleansize";
    public static final String key_cpu = "cpu";
    public static final String key_battery = "battery";
    public static final String key_boost = "boost";
    public static final String key_security = "security";
    public static final String key_junk = "junk";

    public static final String key_case = "case";

    //首页
    public static final String home_pv = "home_pv";
    public static final String key_button = "button";

    // Junk
    public static final String clean_cleaning_pv = "clean_cleaning_pv";
    public static final String clean_click = "clean_click";
    public static final String clean_confirm_click = "clean_confirm_click";
    public static final String clean_scanning_pv = "clean_scanning_pv";
    public static final String clean_scanresult_pv = "clean_scanresult_pv";
    public static final String key_count = "count";

    //Cpu Cooler
    public static final String cooler_saving_pv = "cooler_optimizing_pv";
    public static final String cooler_click = "cooler_click";
    public static final String cooler_confirm_click = "cooler_confirm_click";
    public static final String cooler_scanning_pv = "cooler_scanning_pv";
    public static final String cooler_scanresult_pv = "cooler_scanresult_pv";


    //Saver
    public static final String key_switch = "switch";
    public static final String saver_saving_pv = "saver_saving_pv";
    public static final String saver_click = "saver_click";
    public static final String saver_confirm_click = "saver_confirm_click";
    public static final String saver_scanning_pv = "saver_scanning_pv";
    public static final String saver_scanresult_pv = "saver_scanresult_pv";

    //Boost
    public static final String boost_boosting_pv = "boost_boosting_pv";
    public static final String boost_click = "boost_click";
    public static final String boost_scanning_pv = "boost_scanning_pv";
    public static final String boost_scanresult_pv = "boost_scanresult_pv";

    //Security
    public static final String security_riskview_click = "security_riskview_click"; //扫描结果riskview点击
    public static final String security_resoving_pv = "security_resoving_pv";
    /**
     * This holds the same string as security_suggestion_click below, so both constants name one
     * and the same event.
     */
    public static final String security_resove_click = "security_suggestion_click";
    public static final String security_scanning_pv = "security_scanning_pv";
    public static final String security_scanresult_pv = "security_scanresult_pv";
    /**
     * Despite the constant's name, the key it holds is "have_net".
     */
    public static final String key_security_click = "have_net";
    public static final String security_click = "security_click";
    public static final String security_suggestion_click = "security_suggestion_click";
    public static final String security_suggestion_show = "security_suggestion_show";

    //TODO CARD
    public static final String TODO_CARD_CLOSE = "todo_card_close";

    //ME
    public static final String me_click = "me_click";
    public static final String me_pv = "me_pv";
    public static final String me_resume = "me_resume";

    //result
    public static final String result_page = "result_page";
    public static final String result_page_click = "result_page_click";

    //setting
    public static final String setting_pv = "setting_pv";

    //setting / chargingimprover
    public static final String setting_chargingimprover_pv = "setting_chargingimprover_pv";
    public static final String setting_chargingimprover_ondestroy = "setting_chargingimprover_ondestroy";

    //setting / notification
    public static final String setting_notification_pv = "setting_notification_pv";
    public static final String setting_notification_ondestroy = "setting_notification_ondestroy";

    // applock
    public static final String applocker_intro_pv = "applocker_intro_pv";
    public static final String applocker_list_pv = "applocker_list_pv";
    public static final String applocker_setpw_pv = "applocker_setpw_pv";
    public static final String applocker_cfpw_pv = "applocker_cfpw_pv";
    public static final String applocker_click = "applocker_click";

    //应用首页恢复
    public static final String home_resume = "home_resume";

    // batteryoptimize(电量优化)
    public static final String batteryoptimize_intro = "batteryoptimize_intro";
    public static final String batteryoptimize_intro_show = "batteryoptimize_intro_show";
    public static final String batteryoptimize_intro_open = "batteryoptimize_intro_open";
    public static final String batteryoptimize_use = "batteryoptimize_use";
    public static final String batteryoptimize_use_show = "batteryoptimize_use_show";
    public static final String batteryoptimize_use_click = "batteryoptimize_use_click";

    public static final String rate_show = "rate_show";
    public static final String rate_ondestory = "rate_ondestory";

    // 来源
    public static final String value_from_button = "button";
    public static final String value_from_pageguide = "pageguide";
    public static final String value_from_noticebar = "noticebar";
    public static final String value_from_notice = "notice";
    public static final String value_from_deeplink = "deeplink";
    public static final String value_from_exitdialog = "exit_guide";
    public static final String value_from_guide = "guide";
    public static final String value_from_optimize = "optimize";
    public static final String value_from_result = "result";
    public static final String value_from_shortcut = "shortcut";
    public static final String value_from_shortcut2 = "shortcut2";
    /**
     * Each widget value maps to itself in getFromWhereFormat, e.g. "widget4" gives "widget4".
     * getResultFunctionFrom also returns it unchanged, through its default branch.
     */
    public static final String value_from_widget1 = "widget1";
    public static final String value_from_widget2 = "widget2";
    public static final String value_from_widget3 = "widget3";
    public static final String value_from_widget4 = "widget4";
    public static final String value_from_widget5 = "widget5";
    public static final String value_from_widget6 = "widget6";
    public static final String value_from_widget7 = "widget7";

    public static final String pageguide_applocker = "pageguide_applocker";
    public static final String pageguide_applocker_click = "pageguide_applocker_click";
    public static final String pageguide_security = "pageguide_security";
    public static final String pageguide_security_click = "pageguide_security_click";

    public static final String notice_boost = "notice_boost";
    public static final String notice_boost_show = "notice_boost_show";
    public static final String notice_boost_click = "notice_boost_click";
    public static final String notice_saver = "notice_saver";
    public static final String notice_saver_show = "notice_saver_show";
    public static final String notice_saver_click = "notice_saver_click";
    public static final String notice_cpucooler = "notice_cpucooler";
    public static final String notice_cpucooler_show = "notice_cpucooler_show";
    public static final String notice_cpucooler_click = "notice_cpucooler_click";
    public static final String notice_security = "notice_security";
    public static final String notice_security_show = "notice_security_show";
    public static final String notice_security_click = "notice_security_click";
    public static final String notice_cleanjunk = "notice_cleanjunk";
    public static final String notice_cleanjunk_show = "notice_cleanjunk_show";
    public static final String notice_cleanjunk_click = "notice_cleanjunk_click";

    public static final String NOTICE_SHOW = "notice_show";
    public static final String NOTICE_UNINSTALL = "notice_uninstall";
    public static final String NOTICE_UNINSTALL_SHOW = "notice_uninstall_show";
    public static final String NOTICE_UNINSTALL_CLICK = "notice_uninstall_click";

    public static final String SETTINGS_APP_ANALYSIS = "settings_app_analysis";
    public static final String SETTINGS_HIDDEN_FILE = "settings_hidden_file";
    public static final String SETTINGS_RECENT_MEDIA = "settings_recent_media";
    public static final String SETTINGS_APP_UNINSTALL = "settings_app_uninstall";
    public static final String SETTINGS_BOOST = "settings_boost";
    public static final String SETTINGS_SECURITY = "settings_security";
    public static final String SETTINGS_JUNK = "settings_junk";
    public static final String SETTINGS_CPU = "settings_cpu";
    public static final String SETTINGS_BATTERY = "settings_battery";
    public static final String SETTINGS_CHARGING = "settings_charging";

    /**
     * For these toolbar sources, getFromWhereFormat gives "tool", getResultFunctionType gives
     * "tab_tools", and getResultFunctionFrom gives the feature, e.g. FROM_TOOL_SAVER gives
     * "saver".
     */
    public static final String FROM_TOOL_BOOST = "from_tool_boost";  // 工具栏的boost
    public static final String FROM_TOOL_CLEAN = "from_tool_clean"; // 清理综合
    public static final String FROM_TOOL_CPU = "from_tool_cpu"; // 工具栏的cpu
    public static final String FROM_TOOL_SAVER = "from_tool_saver";  // 工具栏的saver
    public static final String FROM_TOOL_SECURITY = "from_tool_security"; // 工具栏的security

    /**
     * For these exit sources, both getFromWhereFormat and getResultFunctionType give "exit", while
     * getResultFunctionFrom gives the feature, e.g. FROM_EXIT_APP_CLEAN gives "clean".
     */
    public static final String FROM_EXIT_APP_BOOST = "from_exit_app_boost"; // 激活的exit的boost
    public static final String FROM_EXIT_APP_SAVER = "from_exit_app_saver";  // 激活的exit的saver
    public static final String FROM_EXIT_APP_CLEAN = "from_exit_app_clean"; // 激活的exit的清理综合
    public static final String FROM_EXIT_APP_SECURITY = "from_exit_app_security"; // 激活的exit的security
    public static final String FROM_EXIT_APP_CPU = "from_exit_app_cpu"; // 激活的exit的cpu

    /**
     * getFromWhereFormat formats this as "outapp_resultpage" and getResultFunctionType as
     * "outapp_result". getResultFunctionFrom maps it to "from_out_app", which is its own value.
     */
    public static final String FROM_OUT_APP = "from_out_app"; // 激活前的outapp
    /**
     * getFromWhereFormat formats this as "inapp_tool_result" and getResultFunctionType as
     * "inapp_result". getResultFunctionFrom maps it to "from_in_app", again its own value.
     */
    public static final String FROM_IN_APP = "from_in_app"; // 激活后的inapp
    /**
     * Only getResultFunctionType has a case for the bare exit source, and it returns
     * "from_exit_app". getFromWhereFormat gives "" and getResultFunctionFrom returns it unchanged.
     */
    public static final String FROM_EXIT_APP = "from_exit_app";
    /**
     * The pop sources for boost, clean, cpu, saver and security all become "notice" in
     * getFromWhereFormat. getResultFunctionType has no case for any pop source, so it returns
     * "outapp" or "" depending on CleanToolUtils.isFromOutApp.
     */
    public static final String POP_FROM_BOOST = "pop_from_boost";

    public static final String POP_FROM_CLEAN = "pop_from_clean";
    public static final String POP_FROM_CPU = "pop_from_cpu";
    /**
     * Both getFromWhereFormat and getResultFunctionFrom turn this into "charge".
     */
    public static final String POP_FROM_CHARGE = "pop_from_charge";
    /**
     * No helper here lists POP_FROM_INSTALL. getFromWhereFormat returns "" for it and
     * getResultFunctionFrom returns "pop_from_install" unchanged.
     */
    public static final String POP_FROM_INSTALL = "pop_from_install";
    public static final String POP_FROM_SAVER = "pop_from_saver";
    public static final String POP_FROM_SECURITY = "pop_from_security";
    /**
     * Both getFromWhereFormat and getResultFunctionFrom turn this into "uninstall".
     */
    public static final String POP_FROM_UNINSTALL = "pop_from_uninstall";

    /**
     * sendPermissionEvent stores its from argument under this key.
     */
    public static final String FROM = "from";

    // vip 获取VIP权益弹窗展示
    public static final String vip_dialog_show = "vip_dialog_show";
    // vip 获取VIP权益弹窗点击
    public static final String vip_dialog_click = "vip_dialog_click";

    public  static  final String vip_pv= "vip_pv";
    public  static  final String vip_ondestroy= "vip_ondestroy";
    public  static  final String vip_purchase_click= "vip_purchase_click";
    public  static  final String vip_click= "vip_click";

    public static final String security_virus_show = "security_virus_show";
    public static final String security_virusclean_click = "security_virusclean_click";

    // 侧边栏
    public static final String SHDEBAR_SHOW = "sidebar_show";
    public static final String SHDEBAR_FUNCTION_CLICK = "sidebar_function_click";

    // 以下构造的参数不会上报
    public static void sendEvent(Context context, String eventName, String key, String value) {
        if (context == null) {
            return;
        }
        new HashMap<String, String>().put(key, value);
    }

    /**
     * Has the same null-context guard as the single-pair overload above. None of the ten key and
     * value arguments is checked for null or empty.
     */
    public static void sendEvent(Context context, String eventName, String key1, String value1, String key2,
            String value2, String key3, String value3, String key4, String value4, String key5, String value5) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        params.put(key3, value3);
        params.put(key4, value4);
        params.put(key5, value5);
    }

    /**
     * Has the same argument layout and null-context guard as the five-pair sendEvent overload
     * above.
     */
    public static void sendSensitivityEvent(Context context, String eventName, String key1, String value1,
            String key2, String value2, String key3, String value3, String key4, String value4, String key5,
            String value5) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        params.put(key3, value3);
        params.put(key4, value4);
        params.put(key5, value5);
    }

    /**
     * Single-pair counterpart of the overload above, with the same early return on a null context.
     */
    public static void sendSensitivityEvent(Context context, String eventName, String key, String value) {
        if (context == null) {
            return;
        }
        new HashMap<String, String>().put(key, value);
    }

    /**
     * Builds its map only when context is non-null and both from and eventName are non-empty;
     * TextUtils.isEmpty treats null and "" alike, and any other input returns silently. The map
     * has three entries: FROM maps to from, "ability" to the stringified SystemUtils accessibility
     * check, and "overlay" to the stringified overlay check. For example, it gives {from=guide,
     * ability=true, overlay=false} when the two checks return true and false.
     */
    public static void sendPermissionEvent(Context context, String from, String eventName) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(eventName)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(FROM, from);
            params.put("ability", String.valueOf(SystemUtils.isAccessibilitySettingsOn(context)));
            params.put("overlay", String.valueOf(SystemUtils.isOverlayOn(context)));
            // Passes the map to the Map overload of sendSensitivityEvent at the end of the class.
            sendSensitivityEvent(context, eventName, params);
        }
    }

    /**
     * Only the sendNewEvent overloads in this class call StatisticalManager, and each first
     * returns when context is null. This form sends the bare event name with no parameter map.
     */
    public static void sendNewEvent(Context context, String eventName) {
        if (context == null) {
            return;
        }
        StatisticalManager.getInstance().sendAllEvent(context, false, eventName);
    }

    /**
     * Wraps the single key/value pair in a new HashMap before sending. HashMap accepts a null key
     * or value, so neither is rejected here.
     */
    public static void sendNewEvent(Context context, String eventName, String key, String value) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        StatisticalManager.getInstance().sendAllEvent(context, false, eventName, params);
    }

    /**
     * Passes the caller's map object itself to sendAllEvent. This method neither copies it nor
     * checks it for null or emptiness.
     */
    public static void sendNewEvent(Context context, String eventName, Map<String, String> params) {
        if (context == null) {
            return;
        }
        StatisticalManager.getInstance().sendAllEvent(context, false, eventName, params);
    }

    /**
     * Maps a source string to a coarse entry label through a String switch. Any value with no
     * case, including POP_FROM_INSTALL, FROM_EXIT_APP and value_from_shortcut2, gives "". A Java
     * String switch calls hashCode on its argument, so a null from throws NullPointerException.
     */
    public static String getFromWhereFormat(String from) {
        switch (from) {
            case FROM_NOTIFICATION_BOOSTER:
            case FROM_NOTIFICATION_CLEAN:
            case FROM_NOTIFICATION_CPU:
            case FROM_NOTIFICATION_SAVER:
            case FROM_NOTIFICATION_SECURITY:
                return "noticebar";
            case POP_FROM_CHARGE:
                return "charge";
            case POP_FROM_BOOST:
            case POP_FROM_CLEAN:
            case POP_FROM_CPU:
            case POP_FROM_SAVER:
            case POP_FROM_SECURITY:
                return "notice";
            case HOME:
                return "todo_card";
            case FROM_TOOL_BOOST:
            case FROM_TOOL_CLEAN:
            case FROM_TOOL_CPU:
            case FROM_TOOL_SAVER:
            case FROM_TOOL_SECURITY:
                return "tool";
            case FROM_IN_APP:
                return "inapp_tool_result";
            case FROM_OUT_APP:
                return "outapp_resultpage";
            case POP_FROM_UNINSTALL:
                return "uninstall";
            case FROM_EXIT_APP_CLEAN:
            case FROM_EXIT_APP_BOOST:
            case FROM_EXIT_APP_CPU:
            case FROM_EXIT_APP_SAVER:
            case FROM_EXIT_APP_SECURITY:
                return "exit";
            // Each of these cases returns a literal equal to the matched constant's own value,
            // e.g. value_from_widget6 gives "widget6".
            case value_from_widget1:
                return "widget1";
            case value_from_widget2:
                return "widget2";
            case value_from_widget3:
                return "widget3";
            case value_from_widget4:
                return "widget4";
            case value_from_widget5:
                return "widget5";
            case value_from_widget6:
                return "widget6";
            case value_from_widget7:
                return "widget7";
            // value_from_shortcut passes through, but value_from_shortcut2 has no case and falls
            // to the empty default.
            case value_from_shortcut:
                return "shortcut";
            default:
                return "";
        }
    }

    /**
     * Resolves an ad string-resource id to a slot name through a chain of if checks, and the first
     * match returns. Each result-page native and interstitial pair accepts two ids, and an unknown
     * id gives "". Between them, isNativeAd and isInterstitialAd list the same ids this method
     * names.
     */
    public static String getAdNameFormat(int adId) {
        if (adId == R.string.FM_Clean_Result_Native_HtestA || adId == R.string.FM_Clean_Result_Native_New) {
            return "clean_native";
        }
        if (adId == R.string.FM_Boost_Result_Native_HtestA || adId == R.string.FM_Boost_Result_Native_New) {
            return "boost_native";
        }
        if (adId == R.string.FM_CPU_Result_Native_HtestA || adId == R.string.FM_CPU_Result_Native_New) {
            return "cooler_native";
        }
        if (adId == R.string.FM_Security_Result_Native_HtestA || adId == R.string.FM_Security_Result_Native_New) {
            return "security_native";
        }
        if (adId == R.string.FM_Saver_Result_Native_HtestA || adId == R.string.FM_Saver_Result_Native_New) {
            return "saver_native";
        }
        if (adId == R.string.FM_Clean_Result_Interstitial_HtestA
                || adId == R.string.FM_Clean_Result_Interstitial_New) {
            return "clean_interstitial";
        }
        if (adId == R.string.FM_Boost_Result_Interstitial_HtestA
                || adId == R.string.FM_Boost_Result_Interstitial_New) {
            return "boost_interstitial";
        }
        if (adId == R.string.FM_CPU_Result_Interstitial_HtestA || adId == R.string.FM_CPU_Result_Interstitial_New) {
            return "cooler_interstitial";
        }
        if (adId == R.string.FM_Security_Result_Interstitial_HtestA
                || adId == R.string.FM_Security_Result_Interstitial_New) {
            return "security_interstitial";
        }
        if (adId == R.string.FM_Saver_Result_Interstitial_HtestA
                || adId == R.string.FM_Saver_Result_Interstitial_New) {
            return "saver_interstitial";
        }
        // Delegates to isFirOpenBoolean. isInterstitialAd lists the same four ids inline, so a new
        // first-open id has to go into both places for the two formatters to agree.
        if (isFirOpenBoolean(adId)) {
            return "first_open_1st_interstitial";
        }
        if (adId == R.string.FM_GuidePage_2nd_HtestA || adId == R.string.FM_GuidePage_2st_New) {
            return "first_open_2nd";
        }
        if (adId == R.string.FM_StartPage_HtestA || adId == R.string.FM_StartPage_New) {
            return "app_open_interstitial";
        }
        // The home-page slot has a single id with no HtestA counterpart, and isNativeAd classes it
        // as native.
        if (adId == R.string.FM_HomePage_New) {
            return "homepage_native";
        }
        // The install-scan slots each have one id: the interstitial one is in isInterstitialAd and
        // the native one is in isNativeAd.
        if (adId == R.string.FM_InstallScan_Result_Interstitial) {
            return "install_interstitial";
        }
        if (adId == R.string.FM_InstallScan_Result_Native) {
            return "install_native";
        }
        return "";
    }

    /**
     * Adds suffix to ad_native or ad_interstitial depending on which id set matches, and the
     * native set is tested first. For example, a clean-result native id with suffix "_loaded"
     * gives "ad_native_loaded", the value of ad_native_loaded. An id in neither set gives ""
     * whatever the suffix, and a null suffix is joined as the text "null".
     */
    public static String getAdTypeNameFormat(int adId, String suffix) {
        if (isNativeAd(adId)) {
            return ad_native + suffix;
        }
        if (isInterstitialAd(adId)) {
            return ad_interstitial + suffix;
        }
        return "";
    }

    /**
     * Classifies a source into a result-page entry type. The exact FROM_OUT_APP match is tested
     * before CleanToolUtils.isFromOutApp, so that value yields "outapp_result" whatever the helper
     * returns for it. TextUtils.equals accepts a null from, but a null that gets past isFromOutApp
     * reaches the String switch and throws NullPointerException.
     */
    public static String getResultFunctionType(String from) {
        if (TextUtils.equals(FROM_OUT_APP, from)) {
            return "outapp_result";
        }
        if (CleanToolUtils.isFromOutApp(from)) {
            return "outapp";
        }
        // FROM_IN_APP and value_from_result ("result") both give "inapp_result". The bare
        // FROM_EXIT_APP returns "from_exit_app", while the five feature-specific exit sources all
        // give "exit".
        switch (from) {
            case HOME:
                return "tab_todo";
            case FROM_TOOL_BOOST:
            case FROM_TOOL_CLEAN:
            case FROM_TOOL_CPU:
            case FROM_TOOL_SAVER:
            case FROM_TOOL_SECURITY:
                return "tab_tools";
            case FROM_IN_APP:
            case value_from_result:
                return "inapp_result";
            case FROM_EXIT_APP:
                return "from_exit_app";
            case FROM_EXIT_APP_CLEAN:
            case FROM_EXIT_APP_BOOST:
            case FROM_EXIT_APP_CPU:
            case FROM_EXIT_APP_SAVER:
            case FROM_EXIT_APP_SECURITY:
                return "exit";
            // Notification and pop sources that isFromOutApp does not claim reach this branch and
            // give an empty string.
            default:
                return "";
        }
    }

    // 未识别的来源原样返回
    public static String getResultFunctionFrom(String from) {
        String function;
        switch (from) {
            case FROM_NOTIFICATION_BOOSTER:
            case POP_FROM_BOOST:
            case FROM_TOOL_BOOST:
            case FROM_EXIT_APP_BOOST:
                function = "boost";
                break;
            case FROM_NOTIFICATION_CLEAN:
            case FROM_TOOL_CLEAN:
            case POP_FROM_CLEAN:
            case FROM_EXIT_APP_CLEAN:
                function = "clean";
                break;
            case FROM_TOOL_SECURITY:
            case POP_FROM_SECURITY:
            case FROM_EXIT_APP_SECURITY:
            case FROM_NOTIFICATION_SECURITY:
                function = "security";
                break;
            case FROM_NOTIFICATION_SAVER:
            case POP_FROM_SAVER:
            case FROM_TOOL_SAVER:
            case FROM_EXIT_APP_SAVER:
                function = "saver";
                break;
            case FROM_NOTIFICATION_CPU:
            case POP_FROM_CPU:
            case FROM_TOOL_CPU:
            case FROM_EXIT_APP_CPU:
                function = "cpu";
                break;
            case POP_FROM_CHARGE:
                function = "charge";
                break;
            case POP_FROM_UNINSTALL:
                function = "uninstall";
                break;
            // FROM_IN_APP and FROM_OUT_APP map to strings equal to their own values, so the output
            // for them matches what the fallback would return anyway.
            case FROM_IN_APP:
                function = "from_in_app";
                break;
            case FROM_OUT_APP:
                function = "from_out_app";
                break;
            // For inputs such as "widget2", POP_FROM_INSTALL or FROM_EXIT_APP, function stays
            // empty here and the return below hands back the input itself.
            default:
                function = "";
                break;
        }
        // Every listed case assigns a non-empty label, so isEmpty is true only after the default
        // branch.
        return function.isEmpty() ? from : function;
    }

    /**
     * Matches the four first-open guide-page ids. getAdNameFormat uses it to return
     * "first_open_1st_interstitial".
     */
    private static boolean isFirOpenBoolean(int adId) {
        return adId == R.string.FM_GuidePage_1st_HtestA || adId == R.string.FM_GuidePage_1st_New
                || adId == R.string.FM_GuidePage_1st_New_A || adId == R.string.FM_GuidePage_1st_New_B;
    }

    /**
     * Holds nineteen ids: install scan, the five result-page interstitial pairs, the four
     * first-open guide ids, the two second guide ids and the two start-page ids. An id that
     * getAdNameFormat names but this set and isNativeAd both miss makes getAdTypeNameFormat return
     * "".
     */
    private static boolean isInterstitialAd(int adId) {
        return adId == R.string.FM_InstallScan_Result_Interstitial
                || adId == R.string.FM_Clean_Result_Interstitial_HtestA
                || adId == R.string.FM_Clean_Result_Interstitial_New
                || adId == R.string.FM_Boost_Result_Interstitial_HtestA
                || adId == R.string.FM_Boost_Result_Interstitial_New
                || adId == R.string.FM_CPU_Result_Interstitial_HtestA
                || adId == R.string.FM_CPU_Result_Interstitial_New
                || adId == R.string.FM_Security_Result_Interstitial_HtestA
                || adId == R.string.FM_Security_Result_Interstitial_New
                || adId == R.string.FM_Saver_Result_Interstitial_HtestA
                || adId == R.string.FM_Saver_Result_Interstitial_New
                || adId == R.string.FM_GuidePage_1st_HtestA || adId == R.string.FM_GuidePage_1st_New
                || adId == R.string.FM_GuidePage_1st_New_A || adId == R.string.FM_GuidePage_1st_New_B
                || adId == R.string.FM_GuidePage_2nd_HtestA || adId == R.string.FM_GuidePage_2st_New
                || adId == R.string.FM_StartPage_HtestA || adId == R.string.FM_StartPage_New;
    }

    /**
     * Holds twelve ids: install scan, the five result-page native pairs and the home-page id.
     * getAdTypeNameFormat tests this set before the interstitial one.
     */
    private static boolean isNativeAd(int adId) {
        return adId == R.string.FM_InstallScan_Result_Native || adId == R.string.FM_Clean_Result_Native_HtestA
                || adId == R.string.FM_Clean_Result_Native_New || adId == R.string.FM_Boost_Result_Native_HtestA
                || adId == R.string.FM_Boost_Result_Native_New || adId == R.string.FM_CPU_Result_Native_HtestA
                || adId == R.string.FM_CPU_Result_Native_New || adId == R.string.FM_Security_Result_Native_HtestA
                || adId == R.string.FM_Security_Result_Native_New || adId == R.string.FM_Saver_Result_Native_HtestA
                || adId == R.string.FM_Saver_Result_Native_New || adId == R.string.FM_HomePage_New;
    }

    // 空实现，不上报
    public static void sendEvent(Context context, String eventName) {}

    public static void sendEvent(Context context, String eventName, Map<String, String> params) {}

    public static void sendSensitivityEvent(Context context, String eventName) {}

    /**
     * sendPermissionEvent passes its from, ability and overlay map to this overload.
     */
    public static void sendSensitivityEvent(Context context, String eventName, Map<String, String> params) {}
}
