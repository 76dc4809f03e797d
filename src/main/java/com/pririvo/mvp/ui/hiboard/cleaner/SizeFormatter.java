/*
 * Turns a byte count into a number with two decimals in the largest 1024-based unit whose whole
 * value is at least one. format returns the number and the unit separately, with units taken from
 * string resources. formatSize returns a single string with English units.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;

import com.pririvo.CleanApplication;
import com.pririvo.R;

import java.text.DecimalFormat;

public class SizeFormatter {
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    public static UnitSize format(long size) {
        Context context = CleanApplication.getContext();
        // Zero and negative sizes both read as "0" bytes.
        if (size <= 0) {
            // Without an application context the English unit names are used.
            return UnitSize.valueOf(new DecimalFormat("0").format(0), context == null ? "B" : context.getString(R.string.sizeUnit_B));
        } else if (size / (1024L * 1024L * 1024L) > 0) {
            // Long arithmetic keeps the GB divisor exact; 3221225472 bytes gives "3.00" GB.
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size / (double) (1024L * 1024L * 1024L)), context == null ? "GB" : context.getString(R.string.sizeUnit_Gb));
        } else if (size / (1024 * 1024) > 0) {
            // For example, 1536 bytes is less than one MB but 1536 / 1024 = 1 KB, so the result is
            // "1.50" KB.
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size / (double) (1024 * 1024)), context == null ? "MB" : context.getString(R.string.sizeUnit_Mb));
        } else if (size / 1024 > 0) {
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size / (double) 1024), context == null ? "KB" : context.getString(R.string.sizeUnit_kb));
        } else {
            // Plain bytes still get two decimals, so 512 becomes "512.00".
            return UnitSize.valueOf(DECIMAL_FORMAT.format(size), context == null ? "B" : context.getString(R.string.sizeUnit_B));
        }
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            // Negative sizes are printed as given, so -5 gives "-5 B".
            return size + " B";
        } else if (size / (1024L * 1024L * 1024L) > 0) {
            return DECIMAL_FORMAT.format(size / (double) (1024L * 1024L * 1024L)) + " GB";
        } else if (size / (1024 * 1024) > 0) {
            return DECIMAL_FORMAT.format(size / (double) (1024 * 1024)) + " MB";
        } else if (size / 1024 > 0) {
            return DECIMAL_FORMAT.format(size / (double) 1024) + " KB";
        } else {
            return DECIMAL_FORMAT.format(size) + " B";
        }
    }


    /**
     * Keeps the number and the unit apart; the holders join them with no space between.
     */
    public static class UnitSize {
        public final String size;
        public final String unit;

        private UnitSize(String size, String unit) {
            this.size = size;
            this.unit = unit;
        }

        public static UnitSize valueOf(String size, String unit) {
            return new UnitSize(size, unit);
        }
    }
}
