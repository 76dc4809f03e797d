package com.cloud.cleanjunksdk.similar;

/**
 * Progress of the running similar-picture scan: the picture being read.
 */
public class SimilarScanStatus {
    public static String scanNow;
}
