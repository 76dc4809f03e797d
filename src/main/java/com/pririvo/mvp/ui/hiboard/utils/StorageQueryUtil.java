/*
 * Measures device storage by listing storage volumes through hidden StorageManager methods called
 * with reflection. It returns the result as styled text, a fraction or four string parts. From
 * Android 6.0 each volume returned by getVolumes is classed by its public int field type: internal
 * volumes take their size from StorageStatsManager (8.0+), the hidden getPrimaryStorageSize (7.1+)
 * or the filesystem total, and removable volumes use filesystem figures. Earlier releases sum the
 * paths from getVolumeList. Unit helpers divide repeatedly by a base, 1000 for the styled text and
 * 1024 for the string parts, and cap the index at the units array. Failures are logged and map to
 * an empty builder, 0 or an array of nulls.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import com.pririvo.R;
import com.pririvo.app.utils.CustomTypefaceSpan;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageQueryUtil {
    private static final String TAG = "storage";

    public static SpannableStringBuilder queryWithStorageManager(Context context) {
        // Defaults to the labelled form that starts with the storage_tip text.
        return queryWithStorageManager(context, false);
    }

    public static SpannableStringBuilder queryWithStorageManager(Context context, boolean isAmpm) {

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.M) {
            try {
                // getVolumes is hidden, so it is looked up on StorageManager by reflection; its
                // elements are handled only through reflection on their runtime class.
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> list = (List<Object>) getVolumes.invoke(storageManager);
                // Byte sums over all mounted internal and removable volumes.
                long totalSize = 0;
                long usedSize = 0;
                // android 6.0.1 为 Object
                for (Object storageVolume : list) {
                    int type;
                    Class typeClz = storageVolume.getClass();
                    // getField finds only public fields; if it is missing, NoSuchFieldException
                    // falls to the general catch below.
                    Field typeField = typeClz.getField("type");
                    type = typeField.getInt(storageVolume);
                    Log.d(TAG, "type: " + type);
                    switch (type) {
                        case 1:
                            // 内部存储
                            long primaryStorageSize = 0;
                            // Size source by platform level: StorageStatsManager from 8.0, the
                            // hidden getPrimaryStorageSize from 7.1, and 0 otherwise, which the
                            // mounted branch below replaces with the filesystem total.
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                // android 8.0
                                Method getFsUuid = typeClz.getDeclaredMethod("getFsUuid");
                                String uuid = (String) getFsUuid.invoke(storageVolume);
                                // getTotalSize returns -1 on failure; the <=0 check below then
                                // falls back to the path's total space.
                                primaryStorageSize = getTotalSize(context, uuid);
                            } else if (apiLevel >= Build.VERSION_CODES.N_MR1) {
                                // added in API 25
                                Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                                primaryStorageSize = (long) getPrimaryStorageSize.invoke(storageManager);
                            }
                            // An internal volume that is not mounted readable adds nothing, even
                            // if its size was already found.
                            Method isMountedReadable = typeClz.getDeclaredMethod("isMountedReadable");
                            boolean isMounted = (boolean) isMountedReadable.invoke(storageVolume);
                            if (isMounted) {
                                Method getPath = typeClz.getDeclaredMethod("getPath");
                                File path = (File) getPath.invoke(storageVolume);
                                primaryStorageSize = primaryStorageSize <= 0 ? path.getTotalSpace() : primaryStorageSize;
                                totalSize += primaryStorageSize; //系统获取的存储空间要比厂商标定的值小
                                // Used space is the reported size minus the filesystem's free
                                // space, so any gap between the two counts as used. E.g. a size of
                                // 64,000,000,000 with 20,000,000,000 free gives 44,000,000,000
                                // used, even if getTotalSpace reports less.
                                long primaryStorageUsedSize = primaryStorageSize - path.getFreeSpace();
                                usedSize += primaryStorageUsedSize;
                            }
                            break;
                        case 0:
                            // sdcard/ usb otg
                            Method isMountedReadable2 = typeClz.getDeclaredMethod("isMountedReadable");
                            boolean isMounted2 = (boolean) isMountedReadable2.invoke(storageVolume);
                            if (isMounted2) {
                                Method getPath = typeClz.getDeclaredMethod("getPath");
                                File path = (File) getPath.invoke(storageVolume);
                                // Removable volumes use only filesystem figures: used = total
                                // space - free space.
                                usedSize += (path.getTotalSpace() - path.getFreeSpace());
                                totalSize += path.getTotalSpace();
                            }
                            break;
                        case 2:
                            // OBB
                            break;
                        case 3:
                            // ASEC
                            break;
                    }
                }
                SpannableStringBuilder spannableStringBuilder;
                // The bold font is loaded from assets on every call; if the asset is missing, the
                // exception reaches the general catch and the method returns an empty builder.
                Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
                if (isAmpm) {
                    // Form: " used unit / total unit " with no label; each getUnit piece carries a
                    // leading and a trailing space.
                    spannableStringBuilder = new SpannableStringBuilder(getUnit(usedSize, 1000f, context) + "/" + getUnit(totalSize, 1000f, context));
                    // The span runs from 0 to length-1, leaving out only the trailing space from
                    // the second getUnit. With EXCLUSIVE_INCLUSIVE, text added at the end takes
                    // the bold style.
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan("", typefaceBold), 0, spannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.storage_tip) + " " + getUnit(usedSize, 1000f, context) + "/" + getUnit(totalSize, 1000f, context));
                    // Bold starts just after the label and its one separating space, so the label
                    // keeps the regular font.
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan("", typefaceBold), context.getString(R.string.storage_tip).length() + 1, spannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                return spannableStringBuilder;
            } catch (SecurityException e) {
                // Caught before the general Exception handler; execution then falls through to the
                // empty builder.
                Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();

                queryWithStatFs();
            }
        } else {
            try {
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
                if (volumes != null && volumes.length > 0) {
                    Method getPathFile = null;
                    for (StorageVolume volume : volumes) {
                        // getPathFile is looked up once on the first volume's class and reused for
                        // the rest.
                        if (null == getPathFile) {
                            // 从volume获取路径
                            getPathFile = volume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File path = (File) getPathFile.invoke(volume);
                        long totalSpace = path.getTotalSpace();
                        // 剩余空间
                        long availableBlocks = path.getUsableSpace();
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached whenever the 6.0+ branch fails, and at the end of the branch for earlier
        // releases.
        return new SpannableStringBuilder("");
    }

    /**
     * Returns the free share of storage as a fraction between 0 and 1, or 0 when the query fails.
     */
    public static float queryPercentWithStorageManager(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel < Build.VERSION_CODES.M) {
            long totalSpace = 0;
            long availableBlocks = 0;
            try {
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
                if (volumes != null && volumes.length > 0) {
                    Method getPathFile = null;
                    for (StorageVolume volume : volumes) {
                        if (null == getPathFile) {
                            getPathFile = volume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File path = (File) getPathFile.invoke(volume);
                        totalSpace += path.getTotalSpace();
                        // 剩余空间
                        availableBlocks += path.getUsableSpace();
                    }
                }
                // Float division: e.g. 16,000,000,000 usable of 64,000,000,000 gives 0.25; with no
                // volumes the result is 0/0 = NaN. getUsableSpace leaves out blocks reserved for
                // the system.
                return availableBlocks * 1F / totalSpace;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> list = (List<Object>) getVolumes.invoke(storageManager);
                long totalSize = 0;
                // freeSize sums each mounted volume's used bytes (size minus free space); the
                // return statement below subtracts it from the total.
                long freeSize = 0;
                // android 6.0.1 为 Object
                for (Object storageVolume : list) {
                    int type;
                    Class typeClz = storageVolume.getClass();
                    Field typeField = typeClz.getField("type");
                    type = typeField.getInt(storageVolume);
                    Log.d(TAG, "type: " + type);
                    switch (type) {
                        case 1:
                            // 内部存储
                            long primaryStorageSize = 0;
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                // android 8.0
                                Method getFsUuid = typeClz.getDeclaredMethod("getFsUuid");
                                String uuid = (String) getFsUuid.invoke(storageVolume);
                                primaryStorageSize = getTotalSize(context, uuid);
                            } else if (apiLevel >= Build.VERSION_CODES.N_MR1) {
                                // added in API 25
                                Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                                primaryStorageSize = (long) getPrimaryStorageSize.invoke(storageManager);
                            }
                            Method isMountedReadable = typeClz.getDeclaredMethod("isMountedReadable");
                            boolean isMounted = (boolean) isMountedReadable.invoke(storageVolume);
                            if (isMounted) {
                                Method getPath = typeClz.getDeclaredMethod("getPath");
                                File path = (File) getPath.invoke(storageVolume);
                                primaryStorageSize = primaryStorageSize <= 0 ? path.getTotalSpace() : primaryStorageSize;
                                totalSize += primaryStorageSize; //系统获取的存储空间要比厂商标定的值小
                                long primaryStorageUsedSize = primaryStorageSize - path.getFreeSpace();
                                freeSize += primaryStorageUsedSize;
                            }
                            break;
                        case 0:
                            // sdcard/ usb otg
                            boolean isMounted2 = (boolean) typeClz.getDeclaredMethod("isMountedReadable").invoke(storageVolume);
                            if (isMounted2) {
                                File path = (File) typeClz.getDeclaredMethod("getPath").invoke(storageVolume);
                                freeSize += (path.getTotalSpace() - path.getFreeSpace());
                                totalSize += path.getTotalSpace();
                            }
                            break;
                        case 2:
                            // OBB
                            break;
                        case 3:
                            // ASEC
                            break;
                    }
                }
                Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(R.string.storage_tip) + " " + getUnit(freeSize, 1000f, context) + "/" + getUnit(totalSize, 1000f, context));
                spannableStringBuilder.setSpan(new CustomTypefaceSpan("", typefaceBold), context.getString(R.string.storage_tip).length() + 1, spannableStringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // 剩余空间百分比
                Log.d(TAG, (totalSize - freeSize) / totalSize + "");
                // (total - freeSize) / total is the free fraction, e.g. (64e9 - 44e9) / 64e9 =
                // 0.3125. If no volume was mounted, total is 0 and the float result is NaN.
                return (totalSize - freeSize) * 1F / totalSize;
            } catch (SecurityException e) {
                Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();

                queryWithStatFs();
            }
        }
        // Fallback for every caught failure in either branch.
        return 0F;
    }

    /**
     * Returns {used number, used unit, "/" + total number, total unit}, each in 1024 steps, so a
     * view can style the parts separately.
     */
    public static String[] queryStringWithStorageManager(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel < Build.VERSION_CODES.M) {
            long totalSpace = 0;
            long availableBlocks = 0;
            try {
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
                if (volumes != null && volumes.length > 0) {
                    Method getPathFile = null;
                    for (StorageVolume volume : volumes) {
                        if (null == getPathFile) {
                            getPathFile = volume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File path = (File) getPathFile.invoke(volume);
                        totalSpace += path.getTotalSpace();
                        // 剩余空间
                        availableBlocks += path.getUsableSpace();
                    }
                }
                // Used = summed total - summed usable space, converted to float for the unit
                // helpers.
                float sizeUsed = totalSpace - availableBlocks;
                String[] sizeString = new String[4];

                // E.g. 3,221,225,472 bytes divides by 1024 three times to 3.0, so this gives "3.0"
                // and the next line gives units[3].
                sizeString[0] = getSize(sizeUsed, 1024);
                sizeString[1] = getSizeUnit(sizeUsed, 1024, context);
                // The "/" prefix lets the four parts be joined directly; the total has no
                // decimals.
                sizeString[2] = "/" + getSizeNoCount(totalSpace, 1024, context);
                sizeString[3] = getSizeUnit(totalSpace, 1024, context);
                return sizeString;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> list = (List<Object>) getVolumes.invoke(storageManager);
                long totalSize = 0;
                long usedSize = 0;
                // android 6.0.1 为 Object
                for (Object storageVolume : list) {
                    int type;
                    Class typeClz = storageVolume.getClass();
                    Field typeField = typeClz.getField("type");
                    type = typeField.getInt(storageVolume);
                    Log.d(TAG, "type: " + type);
                    switch (type) {
                        case 1:
                            // 内部存储
                            long primaryStorageSize = 0;
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                // android 8.0
                                Method getFsUuid = typeClz.getDeclaredMethod("getFsUuid");
                                String uuid = (String) getFsUuid.invoke(storageVolume);
                                primaryStorageSize = getTotalSize(context, uuid);
                            } else if (apiLevel >= Build.VERSION_CODES.N_MR1) {
                                // added in API 25
                                Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                                primaryStorageSize = (long) getPrimaryStorageSize.invoke(storageManager);
                            }
                            Method isMountedReadable = typeClz.getDeclaredMethod("isMountedReadable");
                            boolean isMounted = (boolean) isMountedReadable.invoke(storageVolume);
                            if (isMounted) {
                                Method getPath = typeClz.getDeclaredMethod("getPath");
                                File path = (File) getPath.invoke(storageVolume);
                                primaryStorageSize = primaryStorageSize <= 0 ? path.getTotalSpace() : primaryStorageSize;
                                totalSize += primaryStorageSize; //系统获取的存储空间要比厂商标定的值小
                                long primaryStorageUsedSize = primaryStorageSize - path.getFreeSpace();
                                usedSize += primaryStorageUsedSize;
                            }
                            break;
                        case 0:
                            // sdcard/ usb otg
                            boolean isMounted2 = (boolean) typeClz.getDeclaredMethod("isMountedReadable").invoke(storageVolume);
                            if (isMounted2) {
                                File path = (File) typeClz.getDeclaredMethod("getPath").invoke(storageVolume);
                                usedSize += (path.getTotalSpace() - path.getFreeSpace());
                                totalSize += path.getTotalSpace();
                            }
                            break;
                        case 2:
                            // OBB
                            break;
                        case 3:
                            // ASEC
                            break;
                    }
                }
                // Same four-part layout as the pre-6.0 branch, built from the volume sums above.
                String[] sizeString = new String[4];

                sizeString[0] = getSize(usedSize, 1024);
                sizeString[1] = getSizeUnit(usedSize, 1024, context);
                sizeString[2] = "/" + getSizeNoCount(totalSize, 1024, context);
                sizeString[3] = getSizeUnit(totalSize, 1024, context);
                return sizeString;
            } catch (SecurityException e) {
                Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();

                queryWithStatFs();
            }
        }
        // On failure all four entries are null, so callers must check them before use.
        return new String[4];
    }

    public static void queryWithStatFs() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize;
        long blockCount;
        long availCount;
        long freeCount;
        blockCount = statFs.getBlockCount();
        blockSize = statFs.getBlockSize();
        availCount = statFs.getAvailableBlocks();
        freeCount = statFs.getFreeBlocks();
    }

    /**
     * Unit resources by index, 0 for bytes up to 4 for TB; every helper caps its index at 4, so
     * larger sizes stay in TB.
     */
    private static int[] units = {R.string.sizeUnit_B, R.string.sizeUnit_kb, R.string.sizeUnit_Mb, R.string.sizeUnit_Gb, R.string.sizeUnit_Tb};

    /**
     * The loop divides only while size is strictly greater than unit, e.g. 1,500,000 with base
     * 1000 goes to 1500 and then 1.5, index 2, giving " 1.50 " plus units[2] plus a space. Exactly
     * 1000 stays as 1000.00 bytes. The default locale may use a comma as the decimal separator.
     */
    public static String getUnit(float size, float unit, Context context) {
        int i = 0;
        // 逐级换算到合适的单位，最大到 units 的最后一项
        while (size > unit && i < 4) {
            size /= unit;
            i++;
        }
        // 保留两位小数并带上单位
        return String.format(Locale.getDefault(), " %.2f %s ", size, context.getString(units[i]));
    }

    /**
     * Same scaling as getUnit, but with no decimals and no padding spaces, e.g. 2,400 with base
     * 1000 gives "2" followed by units[1].
     */
    public static String getUnitNoCount(float size, float unit, Context context) {
        int i = 0;
        // 逐级换算到合适的单位，最大到 units 的最后一项
        while (size > unit && i < 4) {
            size /= unit;
            i++;
        }
        // 不保留小数并带上单位
        return String.format(Locale.getDefault(), "%.0f%s", size, context.getString(units[i]));
    }

    /**
     * Number only, with no decimals; paired with getSizeUnit on the same base so the number and
     * unit agree.
     */
    public static String getSizeNoCount(float size, float unit, Context context) {
        int i = 0;
        // 逐级换算到合适的单位，最大到 units 的最后一项
        while (size > unit && i < 4) {
            size /= unit;
            i++;
        }
        // 不保留小数
        return String.format(Locale.getDefault(), "%.0f", size);
    }

    /**
     * 根据1024计算方法计算出来数字，保留一位小数
     *
     * @param size      文件大小 B
     * @param unit1024 1024计算方法
     * @return 根据1024计算出来的小数
     */
    public static String getSize(float size, float unit1024) {
        // E.g. 1536 with base 1024 becomes 1.5 and gives "1.5"; a value of exactly 1024 stays
        // "1024.0".
        int i = 0;
        // 逐级换算到合适的单位，最大到 TB
        while (size > unit1024 && i < 4) {
            size /= unit1024;
            i++;
        }
        return String.format(Locale.getDefault(), "%.1f", size);
    }

    /**
     * 根据1024计算方法计算出来单位
     *
     * @param size      文件大小 B
     * @param unit1024 1024计算方法
     * @return 根据1024计算出来的单位
     */
    public static String getSizeUnit(float size, float unit1024, Context context) {
        // Runs the same loop as getSize so the unit index matches the number it produced.
        int i = 0;
        // 逐级换算到合适的单位，最大到 units 的最后一项
        while (size > unit1024 && i < 4) {
            size /= unit1024;
            i++;
        }
        return String.format(Locale.getDefault(), "%s", context.getString(units[i]));
    }

    /**
     * android 26
     *
     * @param context ctx
     * @param uuid  Android 8.0 中取包存储空间
     * @return byte 空间
     */
    public static long getTotalSize(Context context, String uuid) {

        // Returns the volume's total bytes from StorageStatsManager, or -1 on failure.
        try {
            UUID target = null;
            // A null fsUuid refers to the primary internal volume, which StorageStatsManager
            // identifies by UUID_DEFAULT.
            if (uuid == null) {
                target = StorageManager.UUID_DEFAULT;
            } else {
                target = UUID.fromString(uuid);
            }
            // 建议在子线程
            StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
            // getTotalBytes declares IOException, which is also caught below.
            return storageStatsManager.getTotalBytes(target); // 存取空间
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        // Callers treat any value of 0 or less as unknown and use the filesystem total instead.
        return -1;
    }
}
