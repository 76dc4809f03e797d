/*
 * Static helpers for an Android cleaner app. They cover time-of-day and install-date checks;
 * screen, memory, battery and CPU-temperature readings; text span styling; and launching the Play
 * Store, email or other apps. They also set analytics user properties and A/B group assignments,
 * refresh home-screen widgets and gate notifications. The gate shouldShowNotify runs
 * isInstallVerOverCompliance, then Preferences timestamps and counters, then isPhoneStateOk
 * (screen on, unlocked, keyboard hidden). setInstallVersionCode writes the
 * "real_installed_version_code" preference that isInstallVerOverCompliance reads first.
 * memoryPercent stores memory totals in static fields that queryStringWithMemoryManager later
 * reads, so it must run first.
 */
package com.pririvo.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrafen.lib.appusage.AppUseInfo;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.tools.AppUtil;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BatteryUseWidget;
import com.pririvo.mvp.model.BoostUseWidget;
import com.pririvo.mvp.model.PhoneStatusWidget;
import com.pririvo.mvp.model.StorageUseWidget;
import com.pririvo.mvp.model.TemperatureUseWidget;
import com.pririvo.mvp.model.entity.AppInfo;
import com.pririvo.mvp.ui.hiboard.apps.compat.LauncherActivityInfoCompat;
import com.pririvo.mvp.ui.hiboard.apps.compat.LauncherAppsCompat;
import com.pririvo.mvp.ui.hiboard.apps.compat.UserHandleCompat;
import com.pririvo.mvp.ui.hiboard.apps.compat.UserManagerCompat;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Only static methods; the state held here is the two memory fields and the location buffer mLoc,
 * all shared by every caller.
 */
public class CleanToolUtils {

    /**
     * Returns true only when savedTime lies more than 24 hours before 23:59:59 of the current day.
     * Example: at 10:00, a savedTime of 22:00 the previous evening gives about 26 hours, so true;
     * a savedTime of 08:00 today gives about 16 hours, so false.
     */
    public static boolean isNewDay(long savedTime) {
        long now = System.currentTimeMillis();
        boolean newDay = false;
        // A savedTime equal to or later than now is never a new day, whatever the calendar says.
        if (now > savedTime) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set with these fields leaves MILLISECOND untouched, so endTime carries the
            // current millisecond rather than exactly .000.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            long endTime = calendar.getTimeInMillis();
            if ((endTime - savedTime) > 24 * 60 * 60 * 1000) {
                newDay = true;
            }
        }
        return newDay;
    }


    /**
     * On API 17 and above, reads the width from the activity's default display. If that throws, or
     * on older versions, falls back to the system-wide resource metrics.
     */
    public static int screenWidth(Activity mContext) {
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 获取屏幕分辨率宽高
            try {
                Display display = mContext.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                width = point.x;
            } catch (Exception e) {
                width = Resources.getSystem().getDisplayMetrics().widthPixels;
            }
        } else {
            width = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return width;
    }


    /**
     * 通过类名判断服务是否开启
     **/
    public static boolean isServiceRunning(Context context, String serviceName) {
        // Returns false when the service manager is unavailable, so false means either "not
        // running" or "could not check".
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Compares against the fully qualified class name, case-sensitively. Integer.MAX_VALUE
        // asks for every entry the system is willing to return.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns local midnight of the day the app was first installed. If the package lookup fails,
     * returns -1.
     */
    public static long getAppFirstInstallZeroTime(Context context) {
        long firstInstallTime = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            firstInstallTime = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(firstInstallTime);
            // Only the date and the hour/minute/second fields are reset; the millisecond field
            // keeps the install time's value.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)
                    , cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            return cal.getTimeInMillis();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * Raw first-install epoch milliseconds. -1 means the package lookup failed;
     * isInstallVerOverCompliance treats that as "unknown".
     */
    public static long getAppFirstInstallTime(Context context) {
        long firstInstallTime = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            firstInstallTime = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * A non-zero result means the app has been updated since install. 0 covers both "never
     * updated" and "lookup failed"; updateUserGroup relies on this to split old users from new.
     */
    public static long getAppLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.lastUpdateTime != packageInfo.firstInstallTime) {
                lastUpdateTime = packageInfo.lastUpdateTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /**
     * 判断当前时间是否在给定的时间范围内
     */
    public static boolean isBelong(String start, String end) {
        // Both sides go through the same "HH:mm" format, so only the hour and minute take part in
        // the comparison. start and end must be in that form, for example "08:30".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date nowTime = null;
        Date startTime = null;
        Date endTime = null;
        try {
            // Formatting now and parsing it back drops the date and seconds. The current time
            // lands on the epoch day, like the parsed start and end.
            nowTime = format.parse(format.format(new Date()));
            startTime = format.parse(start);
            endTime = format.parse(end);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bounds are exclusive. A window that wraps past midnight, such as "22:00" to "06:00", can
        // never contain the time because begin is after end.
        return belongCalendar(nowTime, startTime, endTime);
    }

    /**
     * 判断当前时间是否超过给定时间
     */
    public static boolean isPassTime(String end) {
        // Compares hour and minute only. With end "18:00", a current time of 18:00:30 is truncated
        // to 18:00 and gives false; 18:01 gives true.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            Date currentTime = format.parse(format.format(new Date()));
            Date endTime = format.parse(end);
            Calendar now = Calendar.getInstance();
            now.setTime(currentTime);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(endTime);
            return now.after(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that cannot be parsed as "HH:mm" is logged and counted as not passed.
        return false;
    }

    /**
     * 判断时间是否在时间段内
     */
    private static boolean belongCalendar(Date nowTime, Date beginTime,
                                          Date endTime) {
        // Strictly between the bounds: a time equal to either endpoint is outside.
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 将dp为单位的值转换为px值
     */
    public static int dpToPx(int dp) {
        // Uses the system density rather than the app's resources. The cast truncates: 3 dp at
        // density 2.625 is 7.875, giving 7 px.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * metrics.density);
        return px;
    }

    public static void addShortIcon(Context context, String appName, int iconID, Intent intent) {
        // Below API 26, uses the legacy launcher broadcast. From API 26, asks ShortcutManager to
        // pin the shortcut, and the launcher decides whether to show it.
        if (Build.VERSION.SDK_INT < 26) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // Asks launchers that honour this extra not to add a second copy of an existing
            // shortcut with the same name.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconID);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcut);
        } else {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager == null) {
                return;
            }
            // appName doubles as the shortcut id, so two requests with the same name share one id.
            ShortcutInfo info = new ShortcutInfo.Builder(context, appName)
                    .setShortLabel(appName)
                    .setIcon(Icon.createWithResource(context, iconID))
                    .setIntent(intent)
                    .setLongLabel(appName)
                    .build();
            // The boolean result of requestPinShortcut is not checked, and no callback is passed.
            shortcutManager.requestPinShortcut(info, null); }
    }

    public static int getDisplayHeight(Context context) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        Display display = ((Activity) context). getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        return point.y;
    }

    public static String getDayCode(long timeMillis) {
        // Eight digits, year then month then day, in the default time zone. Two timestamps on the
        // same local day give equal codes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return  simpleDateFormat.format(timeMillis);
    }

    /**
     * 把一个view转化成bitmap截图
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        // UNSPECIFIED lets the view size itself to its content, ignoring any parent limits. A view
        // that has never been laid out gets a real size this way.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        //利用layout函数，开始布局
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The bitmap returned is the view's drawing cache built here, at the measured size from
        // the layout call above.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static float getCpuTemperature() {
        float cpuTemperature = 0;
        Process process = null;
        try {
            // The file holds thermal zone 0 in thousandths of a degree.
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            // Waits for cat to exit before reading its short output.
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null) {
                // Example: a reading of "42567" becomes 42.567, then rounds half-up to one
                // decimal, 42.6.
                cpuTemperature = Float.parseFloat(line) / 1000.0f;
                BigDecimal bigDecimalRound = new BigDecimal(cpuTemperature).setScale(1, BigDecimal.ROUND_HALF_UP);
                cpuTemperature = bigDecimalRound.floatValue();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Stays 0 on any failure or empty output; isTemperatureValid rejects that value.
        return cpuTemperature;
    }

    public static String getCpuTemperatureString() {
        float cpuTemperatureFloat = getCpuTemperature();
        // A failed read shows as "0.0℃".
        return cpuTemperatureFloat + "℃";
    }



    /**
     * Written only by memoryPercent and read by queryStringWithMemoryManager. Both stay 0 until
     * memoryPercent has run at least once.
     */
    private static long totalMemory, availMem;
    /**
     * 获取手机总内存
     */
    public static long totalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // Total RAM in bytes as reported by ActivityManager.
        return mi.totalMem;
    }

    /**
     * 获取手机内存已使用的百分比
     */
    public static float memoryPercent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // These assignments are the side effect that queryStringWithMemoryManager depends on.
        totalMemory = mi.totalMem;
        availMem = mi.availMem;
        if (totalMemory != 0)
            return 1.0F - availMem * 1.0F / totalMemory;
        else return 0;
    }

    /**
     * 获取手机内存已使用的百分比
     */
    public static int memoryPercentNumber(Context context) {
        int result = 0;
        try {
            // Example: a fraction of 0.7368 becomes 73.68. The "0" pattern rounds it to "74" using
            // DecimalFormat's default half-even mode.
            float percent = memoryPercent(context) * 100;
            DecimalFormat df = new DecimalFormat("0");
            result = Integer.parseInt(df.format(percent));
        } catch (Exception e) {
            // Any failure while formatting or parsing leaves the result at 0.
            e.printStackTrace();
        }

        return result;
    }

    public static void stringInterceptionChangeRed(TextView tv, String textStr, String replaceStr, String textColor){
        // Colours only the first occurrence of replaceStr. If it is not found, the TextView is
        // left unchanged rather than set to plain text.
        int startPosition = textStr.indexOf(replaceStr);
        int endPosition = startPosition + replaceStr.length();
        // startPosition −1 rules out a missing match. endPosition 0 rules out an empty replaceStr
        // at the start and a one-character miss (−1 + 1). Example: "Freed 120MB" with "120MB"
        // gives 6 to 11.
        if (endPosition != 0 && startPosition != -1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(textStr);
            // 通过第一个参数, 指定经过数字文本截取之后的颜色.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * MemoryManger
     */
    public static String[] queryStringWithMemoryManager(Context context) {
        // Slots: 0 holds the used amount, 1 its unit, 2 "/" plus the total, 3 the total's unit.
        // Sizes are scaled in steps of 1024 by StorageQueryUtil.
        String[] result = new String[4];
        // Used memory is total minus available, clamped to 0 so a stale or odd pair never yields a
        // negative size.
        result[0] = StorageQueryUtil.getSize(totalMemory >= availMem ? totalMemory - availMem : 0, 1024.0f);
        result[1] = StorageQueryUtil.getSizeUnit(totalMemory >= availMem ? totalMemory - availMem : 0, 1024.0f, context);
        result[2] = "/" + StorageQueryUtil.getSize(totalMemory, 1024.0f);
        result[3] = StorageQueryUtil.getSizeUnit(totalMemory, 1024.0f, context);
        return result;
    }

    public static void stringInterceptionChangeTypeface(TextView tv, String textStr, String replaceStr, String textColor){
        // Same matching rules as stringInterceptionChangeRed, but it also sets a medium sans-serif
        // typeface on the matched range.
        int startPosition = textStr.indexOf(replaceStr);
        int endPosition = startPosition + replaceStr.length();
        if (endPosition != 0 && startPosition != -1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(textStr);
            // 通过第一个参数, 指定经过数字文本截取之后的字体.
            builder.setSpan(new TypefaceSpan("sans-serif-medium"), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // 通过第一个参数, 指定经过数字文本截取之后的颜色.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * 获取电池剩余电量百分比
     *
     */
    public static int getBattery(Context context) {
        // The remaining charge as a percentage reported by BatteryManager. Returns 0 when the
        // battery service is unavailable.
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null)
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        else return 0;
    }

    public static void updateUserProperty(Context context) {
        String groupType = null;
        // Checked in the order A, B, C, and the first true one wins. If none is true, groupType
        // stays null and no group property is sent.
        if (Preferences.isGroupA(context)) {
            groupType = "A";
        } else if (Preferences.isGroupB(context)) {
            groupType = "B";
        } else if (Preferences.isGroupC(context)) {
            groupType = "C";
        }

        Log.d("xzq", "user_group: =" + groupType);
        if (!TextUtils.isEmpty(groupType)) {
            FirebaseEvent.getInstance().updateUserProperty("User_Group", groupType);
        }

        // The notification-setting property is reported only for installs that pass
        // isInstallVerOverCompliance.
        if (CleanToolUtils.isInstallVerOverCompliance(context)) {
            updateNotifySettingProperty(context);
        }
    }

    public static void updaterPermissionProperty(Context context) {
        // The result of this overlay check is not used here.
        SystemUtils.isOverlayOn(context);

        //无障碍已开启但尚未记录授权
        boolean isOpen = SystemUtils.isAccessibilitySettingsOn(context);
        // Records the grant once. Later calls do nothing while the flag is set, and nothing clears
        // it when accessibility is turned off.
        if (isOpen && !Preferences.isAccessGranted(context)) {
            Preferences.setAccessGranted(context);
        }
    }

    /**
     * An activity is usable when it exists and is not finishing. On API 17 and above, it must also
     * not be destroyed.
     */
    public static boolean isValidateActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed();
        }
        return true;
    }

    /**
     * A fragment counts as usable only if its host activity passes isValidateActivity and the
     * fragment is added, not removing and not detached.
     */
    public static boolean isValidateFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (!CleanToolUtils.isValidateActivity(fragment.getActivity())) {
            return false;
        }
        return fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached();
    }

    /**
     * Returns −1 when there is no context or no default display; otherwise the display width in
     * pixels.
     */
    public static int getPhoneScreenWidth(Context context) {
        if (context == null) {
            return -1;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return  -1;
        }
        return display.getWidth();
    }

    /**
     * True only for an exact, case-sensitive match with one of the fixed entry-source tags:
     * notifications, pop-ups, deeplink, shortcut and widget1 to widget5. Null or empty is false.
     */
    public static boolean isFromOutApp(String fromWhere) {
        if (TextUtils.isEmpty(fromWhere)) {
            return false;
        }

        if (fromWhere.equals("from_notification_booster")
                || fromWhere.equals("from_notification_clean")
                || fromWhere.equals("from_notification_cpu")
                || fromWhere.equals("from_notification_saver")
                || fromWhere.equals("from_notification_security")
                || fromWhere.equals("pop_from_boost")
                || fromWhere.equals("pop_from_charge")
                || fromWhere.equals("pop_from_clean")
                || fromWhere.equals("pop_from_cpu")
                || fromWhere.equals("pop_from_saver")
                || fromWhere.equals("pop_from_security")
                || fromWhere.equals("pop_from_uninstall")
                || fromWhere.equals("from_out_app")
                || fromWhere.equals("deeplink")
                || fromWhere.equals("shortcut")
                || fromWhere.equals("widget1")
                || fromWhere.equals("widget2")
                || fromWhere.equals("widget3")
                || fromWhere.equals("widget4")
                || fromWhere.equals("widget5")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUS(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the SIM's country code. No SIM, or an empty code, gives false.
        String iso = tm.getSimCountryIso();
        if (!TextUtils.isEmpty(iso)) {
            // Upper-casing first means "us" and "US" both match.
            return iso.toUpperCase(Locale.US).contains("US");
        }
        return false;
    }

    public static String getCountyISO(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returned as the telephony service gives it; it can be empty when there is no SIM.
        String iso = tm.getSimCountryIso();
        return iso;
    }

    public static void goGooglePlayMarket(Context context) {
        // Opens the store page for this app's own package.
        goGooglePlayMarket(context, context.getPackageName());
    }

    public static void goGooglePlayMarket(Context context, String packageName) {
        try {
            // NEW_TASK is needed because the context may not be an Activity. setPackage limits the
            // market: link to the Play Store app.
            context.startActivity( new Intent(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .setData(Uri.parse("market://details?id=" + packageName))
                    .setPackage("com.android.vending") );
        } catch (final Exception e) {
            try {
                // If the store app cannot handle the link, opens the web store page instead. A
                // second failure is swallowed, so the call never throws.
                context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) );
            } catch (final Exception ignored) { }
        }
    }


    /**
     * Opens the user's mail app addressed to the feedback address, with a body built by
     * EvaluationGuideUtil using "<br/>" line breaks. Any exception is swallowed.
     */
    public static void composeEmail(Context context, float after, boolean shouldToShare){
        try {


            AppUtil.getAppName(context);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/html");
            // With the mailto: scheme and ACTION_SENDTO, only apps that handle email links can
            // resolve the intent.
            intent.setData(Uri.parse("mailto:"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ context.getString(R.string.feedback_email) });

            String NPSEmail = com.pririvo.app.utils.EvaluationGuideUtil.getEmailSubject(context, after, shouldToShare, "<br/>");

            // When DeviceUtil.isMiui is true, the raw markup string is sent. Otherwise
            // Html.fromHtml turns it into styled text, so the "<br/>" tags become line breaks.
            if (DeviceUtil.isMiui(context)) { //小米直接setText
                intent.putExtra(Intent.EXTRA_TEXT, NPSEmail);
            } else { // 需要HTML方式
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(NPSEmail));
            }

            // Starting only after resolveActivity succeeds avoids an ActivityNotFoundException
            // when no mail app is installed.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

        } catch ( Exception e ) {
        }
    }

    /**
     * Same flow as the other composeEmail, but with the NPS feedback address, a fixed subject
     * line, and a body chosen by the from argument.
     */
    public static void composeEmail(Context context, String from){
        try {

            AppUtil.getAppName(context);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/html");
            intent.setData(Uri.parse("mailto:"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ context.getString(R.string.nps_feedback_email) });
            intent.putExtra(Intent.EXTRA_SUBJECT, "File Master Feedback");

            String NPSEmail = com.pririvo.app.utils.EvaluationGuideUtil.getEmailSubjectContent(context, from, "<br/>");

            if (DeviceUtil.isMiui(context)) { //小米直接setText
                intent.putExtra(Intent.EXTRA_TEXT, NPSEmail);
            } else { // 需要HTML方式
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(NPSEmail));
            }

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

        } catch ( Exception e ) {
        }
    }

    /**
     * Does nothing for a null context, an empty package name, or a package that has no launchable
     * activity.
     */
    public static void openAppByPkgName(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        try {
            Intent updatePackage = context.getPackageManager()
                    .getLaunchIntentForPackage(pkgName);
            if (updatePackage != null) {
                // setFlags replaces any flags the launch intent already carried with NEW_TASK
                // alone.
                updatePackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(updatePackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isListAvailable(List list) {
        // True only for a non-null list with at least one element.
        return list != null && list.size() > 0;
    }

    /**
     * Upper-cases the first character and keeps the rest, so "clean" becomes "Clean". Null or
     * empty returns "". Case mapping uses the default locale.
     */
    public static String upperCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() == 1) {
            return str.toUpperCase();
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Case-insensitive suffix check, so "A.JPG" is true while ".webp" or ".gif" is false.
     */
    public static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase().endsWith(".png")
                || path.toLowerCase().endsWith(".jpg")
                || path.toLowerCase().endsWith(".jpeg");
    }

    public static List<AppInfo> getAllInstallApps(Context context) {
        // Walks every user profile, such as a work profile, and collects launchable activities
        // from each.
        List<UserHandleCompat> userHandles = UserManagerCompat.getInstance(context).getUserProfiles();

        final String pkgName = context.getPackageName();
        List<String> addName = new ArrayList<>();
        List<AppInfo> result = new ArrayList<>();
        PackageManager manager = context.getPackageManager();
        for (UserHandleCompat userHandle: userHandles) {
            List<LauncherActivityInfoCompat> count = LauncherAppsCompat.getInstance(context)
                    .getActivityList(null, userHandle);

            if (count != null && !count.isEmpty()) {
                for (LauncherActivityInfoCompat n : count) {
                    if (n == null) {
                        continue;
                    }

                    ComponentName componentName = n.getComponentName();
                    if (componentName == null) {
                        continue;
                    }

                    String pkg = componentName.getPackageName();
                    // Leaves this app itself out of the result.
                    if (TextUtils.equals(pkg, pkgName)) continue;
                    // Deduplicates by package, so an app with several launcher activities, or one
                    // installed in several profiles, appears once with the first entry found.
                    if (addName.contains(pkg)) {
                        continue;
                    }
                    AppInfo info = new AppInfo();
                    if (manager != null && n.getApplicationInfo() != null) {
                        info.setAppName(n.getApplicationInfo()
                                .loadLabel(manager).toString());
                    }
                    // Asks for the icon at density 480.
                    info.setDrawable(n.getIcon(480));
                    info.setPkgName(n.getApplicationInfo().packageName);
                    result.add(info);
                    addName.add(pkg);
                }
            }
        }

        return result;
    }

    public static boolean isDebug(Context mContext) {
        // True when the installed build is marked debuggable.
        return (mContext.getApplicationInfo() != null
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static void updateUserGroup(Context context) {
        // A negative stored value means no group has been drawn yet. Once saved, later calls skip
        // everything, so the event is sent at most once per install.
        if (Preferences.getFirstOpenRandomValue(context) < 0) {  //查看是否已经上传过了
            Map<String, String> params = new HashMap<>();
            Random mRandom = new Random();
            // nextInt(3) gives 0, 1 or 2, which map to groups A, B and C with equal chance.
            int value = mRandom.nextInt(3);
            Preferences.saveFirstOpenRandomValue(context, value);

            String group = null;
            if (value == 0) {
                group = "A";
            } else if (value == 1) {
                group = "B";
            } else if (value == 2) {
                group = "C";
            }  else if (value == 3) {
                group = "D";
            }

            String who;
            // getAppLastUpdateTime is non-zero only after an update, so those users are tagged
            // old_users.
            if (getAppLastUpdateTime(context) > 0) { //老用户
                who = "old_users";
            } else {
                who = "new_users";
            }

            params.put("group",group);
            params.put("who", who);
            TrackEvent.sendNewEvent(context, "new_and_old_users_first_open", params);
        }
    }


    public static void updateFCMGroup(Context context) {
        // First one-time step: draws A, B or C. The event is sent only if setSendFCMEvent returns
        // true.
        if (!Preferences.hasSendFCMEvent(context)) {
            Random mRandom = new Random();
            int value = mRandom.nextInt(3);

            String addKey;
            if (value == 0) {
                addKey = "A";
            }else if(value == 1) {
                addKey = "B";
            } else {
                addKey = "C";
            }

            if (Preferences.setSendFCMEvent(context, true)) {
                TrackEvent.sendNewEvent(context, "FCM_test_ABC_Test_" + addKey);
            }
        }

        // Second one-time step: subscribes to one of two "exp_1_" topics and one of four "exp_2_"
        // topics. The flag is set only after both subscriptions have been requested.
        if (!Preferences.hasSendFCMTopicEvent(context)) {
            Random mRandom = new Random();
            int value = mRandom.nextInt(2);
            String topic1 = null;
            if (value == 0) {
                topic1 = "A";
            } else if (value == 1) {
                topic1 = "B";
            }
            if (!TextUtils.isEmpty(topic1)) {
                com.pririvo.app.utils.FcmTopicUtils.subGroupTopic("exp_1_" + topic1);
            }

            // The same Random is reused for the second draw, so the two topic picks are
            // independent.
            value = mRandom.nextInt(4);
            String topic2 = null;
            if (value == 0) {
                topic2 = "A";
            } else if (value == 1) {
                topic2 = "B";
            } else if (value == 2) {
                topic2 = "C";
            }  else if (value == 3) {
                topic2 = "D";
            }
            if (!TextUtils.isEmpty(topic2)) {
                FcmTopicUtils.subGroupTopic("exp_2_" + topic2);
            }

            Preferences.setSendFCMTopicEvent(context, true);
        }
    }

    public static void setInstallVersionCode(Context context) {
        if (context == null) return;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Equal first-install and last-update times mean this is the originally installed
            // build.
            boolean isUpdate = info.firstInstallTime != info.lastUpdateTime;
            long versionCode;
            // From API 29, uses the long version code; otherwise uses the int field.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }

            long saveVersionCode = Preferences.getLong(context, "installed_version_code", 0);

            long realInstallVersionCode = Preferences.getLong(context, "real_installed_version_code", 0);
            // Stored only on a fresh install with no earlier value. Users who reached this build
            // through an update never get a real install version here, and
            // isInstallVerOverCompliance then falls back to install time.
            if (realInstallVersionCode <= 0 && !isUpdate) {
                Preferences.putLong(context, "real_installed_version_code", versionCode);
            }

            // Set once. When first seen on an update, it assumes the user came from the previous
            // code: updating to 160 stores 159.
            if (saveVersionCode <= 0) { //没有设置
                long installVersionCode = versionCode;
                if (isUpdate) {
                    installVersionCode --;  //如果是升级，本地默认版本号应该设置为上个版本号
                }

                Log.e("NotifyCompliance", "isUpdate" + isUpdate + "----installVersionCode" + installVersionCode);
                Preferences.putLong(context, "installed_version_code", installVersionCode);
            }

            long lastVersion = Preferences.getLong(context, "last_app_version", 0);
            // last_app_version tracks the build seen on the last call. A change on an updated
            // install sends one app_updates event per new version.
            if (lastVersion != versionCode) { //版本号不一致
                Preferences.putLong(context, "last_app_version", versionCode);
                if (isUpdate) {
                    Map<String, String> params = new HashMap<>();
                    // With no earlier record, the previous version is taken to be one below the
                    // current code.
                    if (lastVersion <= 0) {
                        lastVersion = versionCode - 1;
                    }
                    params.put("previous_version", String.valueOf(lastVersion));
                    long realVersion = Preferences.getLong(context, "real_installed_version_code", 0);
                    if (realVersion > 0) {
                        params.put("first_version", String.valueOf(realVersion));
                    }
                    TrackEvent.sendNewEvent(context, "app_updates", params);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes every placed instance of the phone-status widget. If none is placed, the id array
     * is empty and nothing happens. The next four methods do the same for their widget classes.
     */
    public static void updatePhoneWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, PhoneStatusWidget.class);
        int[] idArr = appWidgetManager.getAppWidgetIds(widget);
        if (idArr.length > 0) {
            for (int i : idArr) {
                PhoneStatusWidget.updateAppWidget(context, appWidgetManager, i);
            }
        }
    }

    /**
     * Same refresh loop for the storage widget.
     */
    public static void updateStorageWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget2 = new ComponentName(context, StorageUseWidget.class);
        int[] idArr = appWidgetManager.getAppWidgetIds(widget2);
        if (idArr.length > 0) {
            for (int i:idArr) {
                StorageUseWidget.updateAppWidget(context, appWidgetManager, i);
            }
        }
    }

    /**
     * Same refresh loop for the boost widget.
     */
    public static void updateBoostWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget4 = new ComponentName(context, BoostUseWidget.class);
        int[] idArr = appWidgetManager.getAppWidgetIds(widget4);
        if (idArr.length > 0) {
            for (int i:idArr) {
                BoostUseWidget.updateAppWidget(context, appWidgetManager, i);
            }
        }
    }

    /**
     * Same refresh loop for the battery widget.
     */
    public static void updateBatteryWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget3 = new ComponentName(context, BatteryUseWidget.class);
        int[] idArr = appWidgetManager.getAppWidgetIds(widget3);
        if (idArr.length > 0) {
            for (int i:idArr) {
                BatteryUseWidget.updateAppWidget(context, appWidgetManager, i);
            }
        }
    }

    /**
     * Same refresh loop for the temperature widget.
     */
    public static void updateTemperatureWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget5 = new ComponentName(context, TemperatureUseWidget.class);
        int[] idArr = appWidgetManager.getAppWidgetIds(widget5);
        if (idArr.length > 0) {
            for (int i:idArr) {
                TemperatureUseWidget.updateAppWidget(context, appWidgetManager, i);
            }
        }
    }



    /**
     * One array shared by all callers. Every call overwrites and returns this same instance, so
     * callers must read or copy x and y before the next call.
     */
    private static final int[] mLoc = new int[2];
    public static int[] getViewLocationOnScreen(View view) {
        // For a null view, the array is returned unchanged: the previous call's coordinates, or
        // zeros before any call.
        if (view != null) {
            view.getLocationOnScreen(mLoc);
        }
        return mLoc;
    }


    /**
     * True when at least one of the five widget providers has an instance on the home screen. All
     * five are always queried.
     */
    public static boolean isWidgetAddToHome01(Context context, AppWidgetManager appWidgetManager) {
        boolean isPhoneWidgetAdd, isStorageWidget, isBatteryWidget, isBoostWidget, isTemperatureWidget;
        ComponentName widget1 = new ComponentName(context, PhoneStatusWidget.class);
        ComponentName widget2 = new ComponentName(context, StorageUseWidget.class);
        ComponentName widget3 = new ComponentName(context, BatteryUseWidget.class);
        ComponentName widget5 = new ComponentName(context, TemperatureUseWidget.class);
        ComponentName widget4 = new ComponentName(context, BoostUseWidget.class);

        int[] appWidgetIds1 = appWidgetManager.getAppWidgetIds(widget1);
        int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(widget2);
        int[] appWidgetIds3 = appWidgetManager.getAppWidgetIds(widget3);
        int[] appWidgetIds5 = appWidgetManager.getAppWidgetIds(widget5);
        int[] appWidgetIds4 = appWidgetManager.getAppWidgetIds(widget4);

        isPhoneWidgetAdd = appWidgetIds1.length != 0;
        isStorageWidget = appWidgetIds2.length != 0;
        isBatteryWidget = appWidgetIds3.length != 0;
        isBoostWidget = appWidgetIds4.length != 0;
        isTemperatureWidget = appWidgetIds5.length != 0;

        return isPhoneWidgetAdd || isStorageWidget || isBatteryWidget || isBoostWidget || isTemperatureWidget;
    }



    public static boolean isPortrait(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return true;
    }

    public static boolean isLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing and locked.
        boolean flag = keyguardManager.isKeyguardLocked();
        return flag;
    }

    public static boolean isOpenInputMethod(Context context) {
        boolean isOpen = false;
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Calls a hidden InputMethodManager method by reflection. If it is absent or cannot be
            // invoked, the exception is logged and the keyboard is treated as hidden.
            Method method = imm.getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            int height = (Integer) method.invoke(imm);
            // A visible keyboard height above 100 pixels counts as shown.
            isOpen = height > 100;//软键盘显示的条件
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isOpen) {
            Log.v("LOG", "软键盘显示中");
            return true;
        } else {
            Log.v("LOG", "软键盘隐藏中");
            return false;
        }
    }


    public static boolean isBrightScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports whether the device is interactive with the screen on.
        boolean screenOn = pm.isScreenOn();
        return screenOn;
    }

    /**
     * Checks run in this order, and the first failing check decides the result.
     */
    public static boolean shouldShowNotify(Context context) {
        if (context == null) {
            return false;
        }

        // Installs below the compliance line skip every other check and always return true.
        if (!CleanToolUtils.isInstallVerOverCompliance(context)) {
            Log.d("NotifyCompliance", "首次安装版本，低于合规版本版本展示弹窗");
            return true;
        }

        //首次安装大于两个小时
        Log.d("NotifyCompliance", "首次安装版本>=于通知合规版本版本展示弹窗，继续判断");
        long installTime = Preferences.getInstalledTime(context);
        long timeBetween = System.currentTimeMillis() - installTime;
        // Requires at least two hours since the install time stored in Preferences.
        if (timeBetween < TimeUnit.HOURS.toMillis(2)) {
            Log.d("NotifyCompliance", "距离首次安装时间间隔小于两个小时不展示");
            return false;
        }
        Log.d("NotifyCompliance", "距离首次安装时间间隔大于两个小时进行下一个条件判断");

        long last = Preferences.getLong(context, "last_notify", 0);
        // Requires at least one hour since the "last_notify" timestamp. A missing value of 0
        // always passes.
        if (System.currentTimeMillis() - last < TimeUnit.HOURS.toMillis(1)) {
            Log.d("NotifyCompliance", "距离上一个五大功能弹窗展示时间<1小时,不展示通知");
            return false;
        } else {
            Log.d("NotifyCompliance", "距离上一个五大功能弹窗展示时间>1小时,进行下一个条件判断");
        }

        int hasPopCount = Preferences.getNotificationCounts(context);
        // At five or more counted pop-ups, no more are shown.
        if (hasPopCount >= 5) {
            Log.d("NotifyCompliance", "今天5大功能通知弹窗次数为" + hasPopCount + "已超过最大数，不再展示弹窗");
            return false;
        }
        Log.d("NotifyCompliance", "今天5大功能通知弹窗次数为" + hasPopCount + "小于最大数，进行下一个条件判断");

        // Example: installed three hours ago, last notified two hours ago, two pop-ups so far.
        // Only the phone-state check then remains.
        boolean ok = isPhoneStateOk(context);
        if (ok) {
            Log.d("NotifyCompliance", "满足通知展示条件，进入通知展示逻辑判断");
        }
        return ok;
    }

    /**
     * Passes only when the screen is on, the keyguard is not locked and the soft keyboard is
     * hidden. All three are queried and logged on every call.
     */
    public static boolean isPhoneStateOk(Context context) {
        boolean isScreenOk = isBrightScreen(context);

        boolean isLock = isLockScreen(context);
        boolean isNoLock = !isLock;

        boolean isOpenInputMethod = isOpenInputMethod(context);
        boolean isNotOpenInputMethod = !isOpenInputMethod;

        Log.d("NotifyCompliance", "当前亮屏" + isScreenOk);
        Log.d("NotifyCompliance", "未锁屏" + isNoLock);
        Log.d("NotifyCompliance", "未显示输入法" + isNotOpenInputMethod);

        boolean ok = isScreenOk && isNoLock && isNotOpenInputMethod;
        if (ok) {
            Log.d("NotifyCompliance", "手机状态判断通过");
        } else {
            Log.d("NotifyCompliance", "手机状态判断不通过，不展示弹窗");
        }
        return ok;
    }

    public static boolean isInstallVerOverCompliance(Context context) {
        if (context == null) {
            // A null context is treated as over the compliance line.
            return true;
        }
        long realInstallVersionCode = Preferences.getLong(context, "real_installed_version_code", 0);
        if (realInstallVersionCode > 0) {
            Log.d("InstallTime", "能够获取到首次安装版本号:" + realInstallVersionCode);
            // When the first-installed version code is known, it decides alone: codes of 159 and
            // above pass.
            return realInstallVersionCode >= 159L;
        }

        Log.d("InstallTime", "获取不到首次安装版本号，通过首次安装时间进行判断");
        // Otherwise uses the install time from AppUseInfo, then the package manager's
        // first-install time if that is not positive.
        long installTime = AppUseInfo.getInstance().getInstallTime();
        if (installTime <= 0) {
            installTime = CleanToolUtils.getAppFirstInstallTime(context);
        }
        // hh is the 12-hour field; this formatted string is used only for the log line.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.ENGLISH);
        String dateTime = simpleDateFormat.format(installTime);
        Log.d("InstallTime", "首次安装时间为:" + dateTime);

        // −1 means the package lookup failed, which counts as not over the line.
        if (installTime < 0) {
            return false;
        }

        // Converts milliseconds to seconds and passes only installs strictly after the fixed
        // cutoff.
        return (installTime / 1000) > 1645200000L;
    }

    public static void updateNotifySettingProperty(Context context) {
        //Bit order: all + boost + clean + analysis + uninstall
        int allSwitch = 0, boostSwitch = 0, cleanSwitch = 0, analysisSwitch = 0, uninstallSwitch = 0;

        // A missing value defaults to on (1).
        allSwitch = Preferences.getBoolean(context, "notification_all_switch", true)?1:0;
        boostSwitch = Preferences.getBoostSwitch(context) ? 1 : 0;
        cleanSwitch = Preferences.getCleanSwitch(context) ? 1 : 0;
        analysisSwitch = Preferences.getAnalysisSwitch(context) ? 1 : 0;
        uninstallSwitch = Preferences.getBoolean(context, "uninstall_switch", true) ? 1 : 0;

        // Builds a five-digit 0/1 string in the order all, boost, clean, analysis, uninstall.
        // Example: everything on except clean gives "11011".
        StringBuffer sb = new StringBuffer();
        sb.append(allSwitch);
        sb.append(boostSwitch);
        sb.append(cleanSwitch);
        sb.append(analysisSwitch);
        sb.append(uninstallSwitch);
        String result = sb.toString();
        Log.e("NotifyCompliance", "updateNotifyProperty: " + result);

        FirebaseEvent.getInstance().updateUserProperty("notification_setting", result);
    }

    public static void addNotifyShowCount(Context context) {
        // A persisted counter starting from 0, raised by one per call.
        long total = Preferences.getLong(context, "notify_show_count", 0);
        total ++;
        Preferences.putLong(context, "notify_show_count", total);
    }


    public static float celsius2Fahrenheit(float celsius) {
        // Example: 40 °C gives 40 × 1.8 + 32 = 104 °F.
        return celsius * 1.8F + 32;
    }

    public static boolean isTemperatureValid(float value) {
        // Inclusive range from 25 to 70 degrees. The 0 that getCpuTemperature returns on failure
        // falls outside it.
        return value >= 25f && value <= 70f;
    }

    public static String getIapFreeOrPaied(Context context) {
        // Always returns "free"; the context is not used.
        String iap = "free";
        return iap;
    }
}
