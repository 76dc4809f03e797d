package com.lorlebex.sdk.ngsescan;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The deep scan's feature vector of an APK, from its archive entries: [0] entries, [1] dex files,
 * [2] native libraries, [3] assets, [4] resources, [5] dex size in KiB, [6] has a manifest (1/0).
 */
public class ApkParser {

    /** The features, or an empty vector when the file is not a readable archive. */
    public static float[] parseApk(String apkPath) {
        float[] vect = new float[7];
        try (ZipFile zip = new ZipFile(apkPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                vect[0]++;
                if (name.endsWith(".dex")) {
                    vect[1]++;
                    vect[5] += Math.max(entry.getSize(), 0) / 1024f;
                } else if (name.startsWith("lib/") && name.endsWith(".so")) {
                    vect[2]++;
                } else if (name.startsWith("assets/")) {
                    vect[3]++;
                } else if (name.startsWith("res/")) {
                    vect[4]++;
                } else if (name.equals("AndroidManifest.xml")) {
                    vect[6] = 1;
                }
            }
            return vect;
        } catch (IOException | RuntimeException e) {
            return new float[0];
        }
    }
}
