/*
 * Static helpers that read and change phone settings: mobile data status, the data settings page,
 * SIM presence, Wi-Fi state, toggle and name, screen brightness and its mode, collapsing the
 * status bar, and brightness change observers. System services are fetched from the application
 * context, and a missing manager is reported as off, absent or unknown instead of throwing. Where
 * the public API differs by platform level, the code picks a method by SDK_INT and falls back to
 * hidden methods called through reflection. Opening the data settings page goes through a chain of
 * fallbacks that always ends by collapsing the status bar.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pririvo.CleanApplication;
import com.pririvo.R;

import java.lang.reflect.Method;

public class PhoneSettingsTool {
    /**
     * 打开蜂窝网络设置页面
     *
     * @param context ctx
     */
    public static void openCellularSettingsPage(Context context) {
        // Three tiers: the explicit data-usage activity, then the generic data-roaming settings
        // action, then the top-level settings page. The finally block collapses the status bar
        // whichever tier ran.
        try {
            try {
                //开启网络设置
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                // Pins the intent to one activity class in the settings package; if that activity
                // does not exist, startActivity throws and the inner catch falls back to the plain
                // action.
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                intent.setComponent(comp);
                // NEW_TASK is needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                startSysSettingsPage(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
            }
        } catch (Throwable e) {
            startSysSettingsPage(context, Settings.ACTION_SETTINGS);
        } finally {
            collapseStatusBar(context);
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Uses the application context so the service lookup does not hold on to an Activity.
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 替换移动网络的开关状态
     *
     * @param context ctx
     */
    public static void changeCellularState(Context context) {
        // Does not switch mobile data directly; it only opens the settings page for the user.
        PhoneSettingsTool.openCellularSettingsPage(context);
    }

    /**
     * 移动数据连接是否打开
     *
     * @param context ctx
     * @return true : 打开
     */
    public static boolean isCellularEnabled(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return false;
        }
        // From Android 8.0 the public isDataEnabled is used. Earlier releases try
        // TelephonyManager's hidden getDataEnabled first and switch to ConnectivityManager's
        // getMobileDataEnabled only when that method is not found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.isDataEnabled();
        }
        try {
            return isCellularEnabledByTmRef(context);
        } catch (NoSuchMethodException e) {
            return isCellularEnabledByCmRef(context);
        }
    }

    /**
     * 用TelephonyManager引用判断移动数据连接是否打开
     *
     * @return true : 打开
     * @throws NoSuchMethodException
     */
    private static boolean isCellularEnabledByTmRef(Context context) throws NoSuchMethodException {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return false;
        }
        // getDeclaredMethod only sees methods declared on the runtime class itself, not inherited
        // ones.
        Class c = telephonyManager.getClass();
        try {
            Method method = c.getDeclaredMethod("getDataEnabled");
            // Any failure other than a missing method, such as an access error, an exception from
            // the call or a null result, is reported as disabled.
            return (Boolean) method.invoke(telephonyManager);
        } catch (NoSuchMethodException e) {
            // Rethrowing is what tells isCellularEnabled to try the ConnectivityManager route.
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 用ConnectivityManager引用判断移动数据连接是否打开
     *
     * @return true : 打开
     */
    private static boolean isCellularEnabledByCmRef(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        try {
            Method method = cm.getClass().getDeclaredMethod("getMobileDataEnabled");
            return (Boolean) method.invoke(cm);
        } catch (Exception ignored) {
            return false;
        }
    }

    private static Intent getSysSettingsIntent(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // CLEAR_TASK together with NEW_TASK clears any existing task of the settings activity, so
        // the page opens fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static void startSysSettingsPage(Context context, String action) {
        context.startActivity(getSysSettingsIntent(action));
    }

    /**
     * 判断有没有SIM卡
     *
     * @param context ctx
     * @return true : 有
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return false;
        }
        int simState = telephonyManager.getSimState();
        // Every state other than ABSENT and UNKNOWN counts as a SIM being present, e.g.
        // SIM_STATE_PIN_REQUIRED gives true.
        return !(simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN);
    }

    /**
     * 替换wifi开关状态
     *
     * @param context ctx
     */
    public static void changeWifiState(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return;
        }
        // Toggles against isWifiEnabled, which counts ENABLING as on, so Wi-Fi that is still
        // turning on gets switched off.
        wifiManager.setWifiEnabled(!isWifiEnabled(context));
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 判断wifi有没有打开
     *
     * @param context ctx
     * @return true ： 打开
     */
    public static boolean isWifiEnabled(Context context) {
        int wifiState = getWifiState(context);
        // ENABLING counts as on, so the result matches the state the radio is moving to.
        return wifiState == WifiManager.WIFI_STATE_ENABLED
                || wifiState == WifiManager.WIFI_STATE_ENABLING;
    }

    /**
     * 获取wifi开关状态
     *
     * @param context ctx
     * @return WifiManager.WIFI_STATE_XX
     */
    public static int getWifiState(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
        try {
            // Throwable also covers errors raised by the service call; every failure maps to
            // UNKNOWN, which isWifiEnabled reads as off.
            return wifiManager.getWifiState();
        } catch (Throwable ignore) {
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
    }

    /**
     * 获取wifi 名称
     *
     * @param context ctx
     * @return wifi 名称
     */
    public static String getWifiName(Context context) {
        // The localized Wi-Fi label is the fallback whenever no network name can be shown.
        String wifi = context.getString(R.string.wifi);
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return wifi;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return wifi;
        }
        // Only the fully ENABLED state returns the SSID; ENABLING, DISABLED and UNKNOWN all return
        // the label.
        return getWifiState(context) == WifiManager.WIFI_STATE_ENABLED ? checkSsid(info.getSSID()) : wifi;
    }

    private static String checkSsid(String ssid) {
        // Uses the application-wide context from CleanApplication rather than a caller's context.
        String wifi = CleanApplication.getContext().getString(R.string.wifi);
        if (TextUtils.isEmpty(ssid)) {
            return wifi;
        }
        // The platform reports this placeholder when the real SSID is not available.
        if (ssid.equals("<unknown ssid>")) {
            return wifi;
        }
        // Strips one leading and one trailing double quote independently, e.g. "\"Home\"" becomes
        // Home. A lone quote character becomes an empty string.
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length());
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 获取屏幕亮度
     *
     * @param context ctx
     * @return 0-255
     */
    public static int getBrightness(Context context) {
        try {
            // Without a default value, getInt throws SettingNotFoundException when the setting is
            // absent, which leads to the 0 below.
            return Settings.System.getInt(
                    context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS
            );
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否为自动调节屏幕亮度模式
     *
     * @param context ctx
     * @return true : 是自动调节屏幕模式
     */
    public static boolean isBrightnessModeAuto(Context context) {
        try {
            int mode = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            // A missing setting is reported as manual mode.
            return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 替换屏幕亮度调节模式
     * 手动 <————>　自动
     *
     * @param context ctx
     */
    public static void changeBrightnessMode(Context context) {
        // Writes the opposite of the current mode; an unreadable mode counts as manual, so it
        // switches to automatic. Writing system settings needs the write-settings permission.
        boolean isAuto = isBrightnessModeAuto(context);
        int mode;
        if (isAuto) {
            mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        } else {
            mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }
        Settings.System.putInt(
                context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                mode);
    }

    /**
     * 设置屏幕亮度
     *
     * @param context ctx
     * @param level   0 - 255 ： 黑 - 亮
     */
    public static void setBrightness(Context context, int level) {
        // The level is passed on unchecked; keeping it within 0-255 is the caller's job.
        Settings.System.putInt(
                context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                level);
    }

    public static void collapseStatusBar(Context ctx) {
        try {
            // Status bar collapsing goes through the "statusbar" service via reflection, because
            // the methods it calls are not public API.
            Object statusBarService = ctx.getSystemService("statusbar");
            if (statusBarService == null) {
                return;
            }
            Method collapseActivity;
            // API 16 and below expose collapse, API 17 and above expose collapsePanels. Any
            // reflection or permission failure is swallowed, so the caller carries on normally.
            if (Build.VERSION.SDK_INT <= 16) {
                collapseActivity = statusBarService.getClass().getMethod("collapse");
            } else {
                collapseActivity = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapseActivity.invoke(statusBarService);
        } catch (Exception ignore) {
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param context ctx
     * @param level   0 - 1.0f,  1.0f : 亮 ， 0 ： 黑
     */
    public static void setBrightness(Context context, float level) {
        // Scales to 0-255 and truncates toward zero, e.g. 0.5f gives (int) 127.5 = 127 and 1.0f
        // gives 255.
        setBrightness(context, (int) (255 * level));
    }

    /**
     * 注册一个观察者屏幕亮度的变化
     *
     * @param context  ctx
     * @param observer 观察者
     */
    public static void registerBrightnessObserver(Context context, ContentObserver observer) {
        // notifyForDescendants is true, so the observer also fires for changes under the
        // brightness setting's URI.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true,
                observer
        );
    }

    /**
     * 取消注册一个观察者屏幕亮度的变化
     *
     * @param context  ctx
     * @param observer 观察者
     */
    public static void unregisterBrightnessObserver(Context context, ContentObserver observer) {
        // Pass the same observer instance that was registered; a different instance leaves the
        // original one receiving callbacks.
        context.getContentResolver().unregisterContentObserver(observer);
    }

}
