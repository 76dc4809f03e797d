package com.cloud.cleanjunksdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * File helpers of the scans and of the clean that follows them.
 */
public class SDCardTools {

    /**
     * Adds every file (not folder) under dir to out.
     */
    public static void listFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles(file, out);
            } else {
                out.add(file);
            }
        }
    }

    /**
     * Size in bytes of a file, or of everything under a folder; 0 when it does not exist.
     */
    public static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with all it holds; what cannot be deleted stays, silently.
     */
    public static void deleteQuietly(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteQuietly(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes a picture and its entry in the media store, so galleries stop showing it.
     */
    public static void deleteImageOne(String path, Context context) {
        deleteQuietly(new File(path));
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path});
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
