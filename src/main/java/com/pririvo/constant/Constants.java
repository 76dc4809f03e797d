/*
 * Shared constants: bundle keys, widget ids, a versioned group key, notification compliance values
 * and durations counted in seconds. Most are compile-time constants. The durations depend on a
 * test flag read once when the class loads.
 */
package com.pririvo.constant;

public class Constants {
    /**
     * One kilobyte as 1024, so sizes scale by powers of two.
     */
    public static final long UNIT_KB = 1024;
    public static final int FUNCTION_GROUP_SIZE = 3;
    // 通知栏的公约版本
    public static final long COMPLIANCE_NOTIFY_VERSION = 159;
    // 通知栏的公约版本时间
    public static final long COMPLIANCE_NOTIFY_VERSION_TIMESTAMP = 1645200000;
    /**
     * Not final, unlike its neighbours, so any code can change it at runtime.
     */
    public static int REMIND_TIME = 10;
    public static final String BUNDLE_KEY_FROM = "come_from";

    public static final String BUNDLE_KEY_REMOVE_PKG = "remove_pkg";
    public static final String BUNDLE_KEY_INSTALL_PKG_INFO = "install_pkg_info";
    public static final String BUNDLE_KEY_START_TIME = "come_start_time";
    public static final String PIXALATE_URL = "https://recfg.example";
    public static final String APP_ADJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    public static final String BUNDLE_KEY_RANDOM_CLEANSIZE = "random_cleansize";
    /**
     * 小部件的三种布局
     */
    public static final int COMMONG_WIDGET1 = 1001;
    public static final int COMMONG_WIDGET2 = 1002;
    public static final int COMMONG_WIDGET3 = 1003;
    public static final String SHOW_MEDIAS = "show_medias";
    public static final String SHOW_SEARCH = "show_search";
    /**
     * Not final, so the durations below read it once, at class initialization; changing it later
     * leaves them as first computed.
     */
    public static boolean NOTIFICTION_TEST_TIME = false;

    public static final int INIT_REMIND_TIME = 2;

    public static final int CURRENT_GROUP_VERSION_CODE = 152;

    /**
     * Folds to "group_152" and changes whenever CURRENT_GROUP_VERSION_CODE does.
     */
    public static final String FUNCTION_GROUP = "group_" + CURRENT_GROUP_VERSION_CODE;
    /**
     * Values are seconds: normally as named (ONEDAY is 86400, HALFHOUR 1800), and much shorter
     * with the test flag (ONEDAY is 600). In test mode HALFHOUR and ONEHOUR are both 300.
     */
    public static final long HALFHOUR = Constants.NOTIFICTION_TEST_TIME ? 5 * 60 : 30 * 60;
    public static final long ONEHOUR = Constants.NOTIFICTION_TEST_TIME ? 5 * 60 : 60 * 60;
    public static final long SIXHOURS = Constants.NOTIFICTION_TEST_TIME ? 6 * 60 : 6 * 60 * 60;
    public static final long EIGHTHOURS = Constants.NOTIFICTION_TEST_TIME ? 8 * 60 : 8 * 60 * 60;
    public static final long THREEDAYS = Constants.NOTIFICTION_TEST_TIME ? 12 * 60 : 3 * 24 * 60 * 60;
    public static final long ONEDAY = Constants.NOTIFICTION_TEST_TIME ? 10 * 60 : 24 * 60 * 60;
    public static final long TENMIN = Constants.NOTIFICTION_TEST_TIME ? 2 * 60 : 10 * 60;
    public static final long FOURTYMIN = Constants.NOTIFICTION_TEST_TIME ? 3 * 60 : 40 * 60;
    public static final long FOURDAYS = Constants.NOTIFICTION_TEST_TIME ? 15 * 60 : 4 * 24 * 60 * 60;

    public static final String APP_ACTION = "com.pririvo.oneboost";

    public static final String PERMISSION_DIALOG_SHOWING = "permis_dialog_showing";

    public static boolean NOTIFICATION_VISIBLE = false;

    public static final String NEW_FUNCTION = "new_function";
    public static final String NEW_FUNCTION_WIDGET = "new_function_widget";
    public static final String NEW_FUNCTION_WIDGET_ITEM = "new_function_widget_item";
    public static final String UNIT_BLANK = " ";
    public static final String KEY_SHOULD_SHOW_NPS_RATING = "KEY_SHOULD_SHOW_NPS_RATING";
    public static final String MAIN_TAB = "main_tab";
    public static final boolean SHOULD_USED_NPS_FUNCTION = false;
    /**
     * Per-entry widget ids run from 1014 to 1021 with no gaps.
     */
    public static final int COMMONG_WIDGET1_BOOST = 1014;
    public static final int COMMONG_WIDGET1_CLEAN = 1015;
    public static final int COMMONG_WIDGET1_BATTERY = 1016;
    public static final int COMMONG_WIDGET2_MEDIAS = 1017;
    public static final int COMMONG_WIDGET2_SEARCH = 1018;
    public static final int COMMONG_WIDGET2_STORAGE = 1019;
    public static final int COMMONG_WIDGET3_BOOST = 1020;
    public static final int COMMONG_WIDGET4_CPU = 1021;
}
