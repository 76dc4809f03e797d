package com.cloud.cleanjunksdk.bigfile;

/**
 * Progress of the running big-file scan: the bytes found so far and the folder being read.
 */
public class BigFileScanStatus {
    public static long storagebigfileSum;
    public static String nowAddress;
}
