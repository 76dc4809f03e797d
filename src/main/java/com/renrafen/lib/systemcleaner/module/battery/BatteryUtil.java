/*
 * Reads battery state from two sources and turns it into time estimates. BatteryInfo is a snapshot
 * of the sticky battery-changed broadcast. BatteryOther reads key=value lines from the sysfs
 * power-supply uevent listing and, on API 21 and later, fills fields still at zero from
 * BatteryManager properties. getUseTime and getFullTime combine both snapshots, taking fresh ones
 * on each call through their context overloads, while optTime supplies the random bonus per entry
 * and getLevel the charge fraction. All helpers are static and no state is kept between calls.
 */
package com.renrafen.lib.systemcleaner.module.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

public class BatteryUtil {

    /**
     * A null receiver returns the current sticky broadcast without registering anything, so
     * nothing needs unregistering; the result is null when the system holds no such broadcast.
     */
    public static final BatteryInfo getBatteryInfo(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = context
                .getApplicationContext().registerReceiver(null, filter);
        if (intent == null) {
            return null;
        }
        return new BatteryInfo(intent);
    }

    /**
     * Each call builds a fresh snapshot from the context; nothing is cached.
     */
    protected static final BatteryOther getBatteryOther(Context context) {
        return new BatteryOther(context);
    }

    /**
     * Makes a current reading positive while charging and negative otherwise, dividing by 1000
     * when the sign is flipped, then by 1000 again when the magnitude still exceeds 2000. Charging
     * -1500000 gives 1500, charging 1500000 also gives 1500 through the second division,
     * discharging 1500000 gives -1500, and discharging 500 truncates to 0.
     */
    private static int valueCompatible(boolean isCharging, int value) {
        if (isCharging) { // Charging
            if (value < 0) value = -value / 1000;
        } else { // NotCharging
            if (value > 0) value = -value / 1000;
        }
        if (Math.abs(value) > 2000) {
            value /= 1000;
        }
        return value;
    }

    /**
     * 根据规则计算当前电量可以使用的时间
     */
    protected static long getUseTime(Context context, int needOptCount) {
        return getUseTime(context,
                getBatteryInfo(context),
                getBatteryOther(context), needOptCount);
    }

    /**
     * 根据规则计算当前电量可以使用的时间
     *
     * @param info  电池的基本信息
     * @param other 电池其他信息
     */
    protected static long getUseTime(final Context context,
                                     final BatteryInfo info,
                                     final BatteryOther other,
                                     final int needOptCount) {
        // Estimates use a 900 scale, so a battery full by level maps to 900; -1 marks that no
        // estimate could be made.
        final long factor = 15 * 60;
        final long temp = -1;
        long time = temp;
        // Level gives the first estimate: level 50 of scale 100 gives 900 * 50 / 100 = 450, while
        // a zero level or scale keeps -1.
        if (info != null && info.getScale() > 0 && info.getLevel() > 0) {
            time = factor * info.getLevel() / info.getScale();
        }

        // A voltage reading replaces the level estimate, mapping it linearly between voltageMin
        // and voltageMax: 3630 mV with the defaults 2860 and 4400 gives 900 * 770 / 1540 = 450.
        // Because BatteryOther sets those defaults, this branch runs whenever the broadcast
        // voltage is nonzero, unless the uevent maximum is not positive.
        if (other != null && other.voltageMax > 0 && other.voltageMin > 0) {
            if (info != null && info.getVoltage() != 0) {
                if (info.getVoltage() >= other.voltageMin) {
                    time = factor * (info.getVoltage() - other.voltageMin) / (other.voltageMax - other.voltageMin);
                } else {
                    // Below voltageMin the method returns -1 at once, dropping any level estimate
                    // and adding no bonus.
                    return temp;
                }
            }
        }

        // Only a positive estimate gets the bonus, so 0 or -1 comes back unchanged.
        if (time > 0) {
            return time + optTime(needOptCount);
        }

        return time;
    }

    /**
     * nextDouble already lies in [0, 1), so the modulo leaves it unchanged; each entry adds
     * between 2 and just under 3 before truncation, so one entry gives 2 and zero entries give 0.
     * Seeding from the clock means two calls in the same millisecond draw the same value.
     */
    public static long optTime(int needOptCount) {
        return (long) ((2.0 + new Random(System.currentTimeMillis()).nextDouble() % 1.0) * needOptCount);
    }

    /**
     * 计算充满电的时间
     *
     * @param level 当前电池电量 (0~100)
     */
    protected static long getFullTime(Context context, int level) {
        return getFullTime(context,
                getBatteryInfo(context),
                getBatteryOther(context), level);
    }

    /**
     * 计算充满电的时间
     *
     * @param level 当前电池电量 (0~100)
     */
    protected static long getFullTime(Context context,
                                      final BatteryInfo info,
                                      final BatteryOther other,
                                      final int level) {
        if (info == null) {
            return -1;
        }

        if (other == null) {
            return -1;
        }

        // A full battery counts as 0 time left to charge; any other status that is not charging
        // gives -1.
        if (info.status != android.os.BatteryManager.BATTERY_STATUS_CHARGING) {
            if (info.status == android.os.BatteryManager.BATTERY_STATUS_FULL) {
                return 0L;
            }
            return -1;
        }
        long currentAvg = other.currentAvg > 0 ? other.currentAvg : other.currentNow;

        /*
         * ACTION_BATTERY_CHANGED
         * 值域	EXTRA_PLUGGED
         * 0	移除充电器
         * 1	AC充电源插入
         * 2	USB充电源插入
         * 4	无线充电源插入
         */
        int avg = 700;
        // Picks a charge-rate divisor by charger type: AC 1100, USB 500, wireless 1300, and 700
        // when unplugged or for any other value.
        if (info.getPlugged() == 0) {
            avg = 700;
        } else if (info.getPlugged() == 1) { // AC
            avg = 1100;
        } else if (info.getPlugged() == 2) { // USB
            avg = 500;
        } else if (info.getPlugged() == 4) {
            avg = 1300;
        }

        long time = 0;
        // Capacity estimate for the missing fraction: chargeFull 3000 at level 50 of 100 on AC
        // gives 3000 * 60 * 50 / 100 / 1100 = 81; at full level it stays 0.
        if (other.chargeFull > 0 && info.scale > 0 && info.level < info.scale) {
            time = (other.chargeFull * 60 * (info.scale - info.level)) / info.scale / avg;
        }

        // When the broadcast voltage is below voltageMax, this replaces the capacity result:
        // voltage 3630, maximum 4400, AC gives 60 * 770 / 1100 = 42.
        if (other.voltageMax > 0 && info.voltage > 0 && other.voltageMax > info.voltage) {
            int delta = (other.voltageMax - info.voltage);
            if (delta > 0 && avg > 0) {
                time = 60 * (delta) / avg;
            }
        }

        // Non-positive results become 0 rather than -1, so a charging battery with no usable
        // capacity or voltage data reports 0.
        if (time <= 0) {
            return 0L;
        }
        // The level argument scales the result again, apart from the broadcast level already used:
        // 81 with level 50 becomes 40, while levels of 0 or below and 100 or above leave it
        // unscaled.
        if (level > 0 && level < 100) return time * (100 - level) / 100;
        else return time;
    }

    /**
     * Fraction of charge, so 45 of 100 gives 0.45; -1 when there is no broadcast or when level or
     * scale is not positive.
     */
    public static Float getLevel(Context context) {
        BatteryInfo info = getBatteryInfo(context);

        if (info == null)
            return -1f;

        if (info.getLevel() <= 0 || info.getScale() <= 0)
            return -1f;

        return ((float) info.getLevel() / info.getScale());
    }

    /**
     * 电池状态信息类
     */
    public static final class BatteryInfo {
        // status
        final private int status;
        // health
        final private int health;
        // 是否已经安装电池
        final private boolean present;
        // level
        final private int level;
        // scale
        final private int scale;
        // plugged
        final private int plugged;
        // 当前电压 单位：毫伏
        final private int voltage;
        // 当前温度 单位：1/10摄氏度
        final private int temperature;
        // 电池工艺类型
        final private String technology;

        /**
         * Missing extras default to 0, except health, which defaults to unknown, and present,
         * which defaults to false; technology can be null.
         */
        private BatteryInfo(Intent intent) {
            if (intent == null) {
                throw new NullPointerException("获取到的电池Intent 信息为空");
            }
            status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, 0);
            health = intent.getIntExtra(android.os.BatteryManager.EXTRA_HEALTH,
                    android.os.BatteryManager.BATTERY_HEALTH_UNKNOWN);
            present = intent.getBooleanExtra(android.os.BatteryManager.EXTRA_PRESENT, false);
            level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0);
            scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 0);
            plugged = intent.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0);
            voltage = intent.getIntExtra(android.os.BatteryManager.EXTRA_VOLTAGE, 0);
            temperature = intent.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 0);
            technology = intent.getStringExtra(android.os.BatteryManager.EXTRA_TECHNOLOGY);
        }

        /**
         * 获取电池状态信息
         *
         * @return values:
         * - android.os.BatteryManager.BATTERY_STATUS_CHARGING
         * - android.os.BatteryManager.BATTERY_STATUS_DISCHARGING
         * - android.os.BatteryManager.BATTERY_STATUS_NOT_CHARGING
         * - android.os.BatteryManager.BATTERY_STATUS_FULL
         * - android.os.BatteryManager.BATTERY_STATUS_UNKNOWN
         */
        public int getStatus() {
            return status;
        }

        /**
         * 获取电池健康状态信息
         *
         * @return values:
         * - android.os.BatteryManager.BATTERY_HEALTH_COLD
         * - android.os.BatteryManager.BATTERY_HEALTH_DEAD
         * - android.os.BatteryManager.BATTERY_HEALTH_GOOD
         * - android.os.BatteryManager.BATTERY_HEALTH_OVERHEAT
         * - android.os.BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE
         * - android.os.BatteryManager.BATTERY_HEALTH_UNKNOWN
         * - android.os.BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE
         */
        public int getHealth() {
            return health;
        }

        /**
         * 获取电池是否已经安装
         */
        public boolean isPresent() {
            return present;
        }

        /**
         * 获取当前电池电量  取值范围：0 到BatteryInfo#getScale（）的值
         */
        public int getLevel() {
            return level;
        }

        /**
         * 获取电池电量的最大值
         */
        public int getScale() {
            return scale;
        }

        /**
         * 获取充电线路信息
         *
         * @return values:
         * - 0	移除充电器
         * - 1	AC充电源插入
         * - 2	USB充电源插入
         * - 4	无线充电源插入
         */
        public int getPlugged() {
            return plugged;
        }

        /**
         * 获取电池当前电压
         *
         * @return 单位：毫伏
         */
        public int getVoltage() {
            return voltage;
        }

        /**
         * 获取电池当前温度
         *
         * @return 单位：摄氏度
         */
        public double getTemperature() {
            // The broadcast value is in tenths, so 315 becomes 31.5.
            return temperature / 10D;
        }

        /**
         * 获取电池工艺类型
         */
        public String getTechnology() {
            return technology;
        }
    }

    public static final class BatteryOther {

        /**
         * Each prefix ends with the equals sign, so the substring after it is the raw value, and a
         * line holding only the prefix is skipped without changing the field.
         */
        private static final String POWER_SUPPLY_STATUS = "POWER_SUPPLY_STATUS=";
        // voltage_max
        private static final String POWER_SUPPLY_VOLTAGE_MAX = "POWER_SUPPLY_VOLTAGE_MAX=";

        private static final String POWER_SUPPLY_VOLTAGE_NOW = "POWER_SUPPLY_VOLTAGE_NOW=";

        private static final String POWER_SUPPLY_CHARGE_FULL = "POWER_SUPPLY_CHARGE_FULL=";

        private static final String POWER_SUPPLY_CHARGE_FULL_DESIGN = "POWER_SUPPLY_CHARGE_FULL_DESIGN=";

        private static final String POWER_SUPPLY_CURRENT_NOW = "POWER_SUPPLY_CURRENT_NOW=";

        private static final String POWER_SUPPLY_CURRENT_AVG = "POWER_SUPPLY_CURRENT_AVG=";

        /**
         * The voltage defaults are set before the null check, so a null context still gets them,
         * with every other field left at 0.
         */
        private BatteryOther(Context context) {
            voltageMax = 4400; // 默认最大电压 4400 mV voltageMin = 2860 mV
            voltageMin = 2860;
            if (context == null) return;
            final BatteryInfo info = getBatteryInfo(context);
            // The broadcast status sets the first isCharging value, counting full as charging. A
            // STATUS line in the uevent file later replaces it, giving true only for exactly
            // Charging, and current lines read before that STATUS line are normalized with the
            // broadcast-based value.
            isCharging = (info.getStatus() == android.os.BatteryManager.BATTERY_STATUS_CHARGING ||
                    info.getStatus() == android.os.BatteryManager.BATTERY_STATUS_FULL);
            BufferedReader reader = null;
            try {
                // If the uevent listing cannot be opened or read, the IOException is printed and
                // the fields keep what they had for the fallback below.
                reader = new BufferedReader(new FileReader("/sys/class/power_supply/battery/uevent"), 8192);
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.d("BATTERY", line);
                    if (TextUtils.isEmpty(line)) continue;
                    // Each line is parsed inside its own try, so a value that is not an integer
                    // skips only that line.
                    try {
                        if (line.startsWith(POWER_SUPPLY_STATUS)) {
                            if (line.length() > POWER_SUPPLY_STATUS.length()) {
                                final String status = line.substring(POWER_SUPPLY_STATUS.length());
                                isCharging = TextUtils.equals(status, "Charging");
                            }
                            continue;
                        }
                        if (line.startsWith(POWER_SUPPLY_VOLTAGE_MAX)) {
                            if (line.length() > POWER_SUPPLY_VOLTAGE_MAX.length()) {
                                // Integer division by 1000: a line value of 4400000 gives 4400,
                                // the same as the default.
                                voltageMax = Integer.valueOf(line.substring(POWER_SUPPLY_VOLTAGE_MAX.length())) / 1000;
                            }
                            continue;
                        }
                        if (line.startsWith(POWER_SUPPLY_VOLTAGE_NOW)) {
                            if (line.length() > POWER_SUPPLY_VOLTAGE_NOW.length()) {
                                voltageNow = Integer.valueOf(line.substring(POWER_SUPPLY_VOLTAGE_NOW.length())) / 1000;
                            }
                            continue;
                        }
                        // The trailing = keeps this prefix from matching CHARGE_FULL_DESIGN lines.
                        // Whichever of the two comes later in the file sets chargeFull, and both
                        // values are divided by 1000.
                        if (line.startsWith(POWER_SUPPLY_CHARGE_FULL)) {
                            if (line.length() > POWER_SUPPLY_CHARGE_FULL.length()) {
                                chargeFull = Integer.valueOf(line.substring(POWER_SUPPLY_CHARGE_FULL.length())) / 1000;
                            }
                            continue;
                        }
                        if (line.startsWith(POWER_SUPPLY_CHARGE_FULL_DESIGN)) {
                            if (line.length() > POWER_SUPPLY_CHARGE_FULL_DESIGN.length()) {
                                chargeFull = Integer.valueOf(line.substring(POWER_SUPPLY_CHARGE_FULL_DESIGN.length())) / 1000;
                            }
                            continue;
                        }
                        if (line.startsWith(POWER_SUPPLY_CURRENT_NOW)) {
                            if (line.length() > POWER_SUPPLY_CURRENT_NOW.length()) {
                                currentNow = valueCompatible(isCharging, Integer.valueOf(line.substring(POWER_SUPPLY_CURRENT_NOW.length())));
                            }
                            continue;
                        }
                        if (line.startsWith(POWER_SUPPLY_CURRENT_AVG)) {
                            if (line.length() > POWER_SUPPLY_CURRENT_AVG.length()) {
                                currentAvg = valueCompatible(isCharging, Integer.valueOf(line.substring(POWER_SUPPLY_CURRENT_AVG.length())));
                            }
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // On API 21 and later, BatteryManager properties fill only fields still at 0 after the
            // file, and a property that reads 0 is ignored; a missing service ends construction
            // with the file values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                android.os.BatteryManager batteryManager =
                        (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                if (batteryManager == null) return;
                if (currentAvg == 0) {
                    if (batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) != 0) {
                        currentAvg = valueCompatible(isCharging, batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE));
                    }
                }
                if (currentNow == 0) {
                    if (batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) != 0) {
                        currentNow = valueCompatible(isCharging, batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
                    }
                }
                // Charge counter 1500000 at level 50 of 100: valueCompatible reduces it to 1500,
                // then 1500 * 100 / 50 = 3000. The level check keeps this from dividing by zero.
                if (chargeFull == 0 && info.getLevel() > 0) {
                    if (batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) != 0) {
                        // chargeFull and chargeCounter both come from CHARGE_COUNTER; only
                        // chargeFull goes through valueCompatible and is scaled up from the
                        // current level to a full battery.
                        chargeFull = valueCompatible(true, batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)) * info.getScale() / info.getLevel();
                    }
                }
                // energyCounter and chargeCounter keep the raw property values, with no sign or
                // scale normalization.
                if (energyCounter == 0) {
                    if (batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER) != 0) {
                        energyCounter = batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);
                    }
                }
                if (chargeCounter == 0) {
                    if (batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) != 0) {
                        chargeCounter = batteryManager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                    }
                }
            }
        }

        /*是否在充电*/
        private boolean isCharging;
        /*电池最大电压*/
        private int voltageMax;
        /*电池最小电压*/
        private int voltageMin;
        /* 电池当前电压*/
        private int voltageNow;
        /* 额定容量 */
        private int chargeFull;
        /*当前充电电流*/
        private int currentNow;
        /*平均充电电流*/
        private int currentAvg;
        /*电池当前能量*/
        private int energyCounter;
        /*电池充电能量*/
        private int chargeCounter;

        public int getVoltageMax() {
            return voltageMax;
        }

        /**
         * voltageNow comes only from the uevent file; no property fallback sets it, so it stays 0
         * without a VOLTAGE_NOW line.
         */
        public int getVoltageNow() {
            return voltageNow;
        }

        public int getChargeFull() {
            return chargeFull;
        }

        public int getCurrentNow() {
            return currentNow;
        }

        /**
         * currentAvg and currentNow carry valueCompatible's sign: positive while charging,
         * negative otherwise, or 0.
         */
        public int getCurrentAvg() {
            return currentAvg;
        }

        public int getEnergyCounter() {
            return energyCounter;
        }

        public int getChargeCounter() {
            return chargeCounter;
        }

    }


}
