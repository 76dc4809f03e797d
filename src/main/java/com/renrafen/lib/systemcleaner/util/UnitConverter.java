/*
 * Converts storage sizes between B, KB, MB and GB using 1024-based factors from getUnit.
 * unitConverter truncates the result to a long. unitFormat formats it with one decimal, and
 * unitAutoFormat converts to bytes and then picks the largest unit the value reaches.
 */
package com.renrafen.lib.systemcleaner.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;

/**
 * 文件大小单位转换，B,KB,MB,GB之间的转换
 *
 */
public class UnitConverter {

    /**
     * 对文件大小的单位进行转换
     */
    public static long unitConverter(final long size, @SizeType int srcType, @SizeType int destType) {
        // Zero and negative sizes both give 0. The cast truncates, so 1536 B to KB gives 1.5, then
        // 1.
        if (size <= 0L) {
            return 0L;
        }
        double unit = getUnit(srcType, destType);

        return (long) (size * unit);
    }

    /**
     * @param size 要转换的空间大小
     *
     */
    public static String unitFormat(long size, @SizeType int srcType, @SizeType int destType) {
        if (size == 0) {
            return "0";
        }

        // The "#.0" pattern forces no integer digit, so 0.5 prints as ".5". A negative size is
        // formatted, not rejected.
        DecimalFormat format = new DecimalFormat("#.0");
        double unit = getUnit(srcType, destType);

        return format.format(size * unit);

    }

    /**
     * Gives bytes per source unit divided by bytes per destination unit, e.g. MB to KB is 1048576
     * / 1024 = 1024. An unknown source type counts as bytes, and an unknown destination type
     * leaves the factor undivided.
     */
    private static final double getUnit(@SizeType int srcType, @SizeType int destType) {
        double unit = 1L;
        switch (srcType) {

            case SizeType.B:
                unit = 1;
                break;
            case SizeType.KB:
                unit = 1024;
                break;
            case SizeType.MB:
                unit = 1024 * 1024;
                break;
            case SizeType.GB:
                unit = 1024 * 1024 * 1024;
                break;
        }
        switch (destType) {

            case SizeType.B:
                break;
            case SizeType.KB:
                unit = unit / 1024f;
                break;
            case SizeType.MB:
                unit = unit / (1024 * 1024f);
                break;
            case SizeType.GB:
                unit = unit / (1024 * 1024 * 1024f);
                break;
        }
        return unit;
    }


    public static String unitAutoFormat(long size, @SizeType int srcType) {
        if (size == 0) {
            return "0B";
        }

        DecimalFormat format = new DecimalFormat("#.0");
        double unit = getUnit(srcType, SizeType.B);
        double realSize = size * unit;
        // The SizeType constants double as byte thresholds. Example: 1536 B is below MB, so it
        // becomes 1536 / 1024 = 1.5 and prints "1.5Kb". Negative sizes fall into this first
        // branch.
        if (realSize < SizeType.KB) {
            return format.format(realSize) + "B";
        }

        if (realSize < SizeType.MB) {
            realSize = realSize / SizeType.KB;
            return format.format(realSize) + "Kb";
        }
        if (realSize < SizeType.GB) {
            realSize = realSize / SizeType.MB;
            return format.format(realSize) + "Mb";
        }
        realSize = realSize / SizeType.GB;
        return format.format(realSize) + "Gb";
    }

    /**
     * Each constant is that unit's size in bytes, so the same values serve as type tags in getUnit
     * and as thresholds in unitAutoFormat.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeType {
        int B = 1;
        int KB = 1024 * B;
        int MB = 1024 * KB;
        int GB = 1024 * MB;
    }
}
