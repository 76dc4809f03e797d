/*
 * Answers storage questions for the cleaner: total and free space of external storage and the data
 * partition, whether a path exists, how many bytes a file or folder tree holds, and recursive
 * deletion. Sizing and deleting both walk directories depth first through listFiles. An unlistable
 * folder counts as empty when sizing and is left in place when deleting. The size and
 * external-storage calls print or log errors instead of throwing, and return 0 or -1.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {

    protected static long getSDTotalSize (Context context){
        // Returns -1 when external storage cannot be queried; otherwise block count times block
        // size, so 1000 blocks of 4096 bytes give 4096000.
        long totalSpace = -1;
        try {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());
            long size = statfs.getBlockSize();
            long totalBlocks = statfs.getBlockCount();
            totalSpace = totalBlocks*size;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSpace;
    }

    protected static long getSDAvailableSize (Context context){
        long availableSpace=-1;
        try {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(pathFile.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();

            availableSpace = blockSize*availableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSpace;
    }

    /**
     * Unlike the external-storage versions, failures here are not caught and reach the caller.
     */
    protected static long getRomTotalSize (Context context){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;

    }

    protected static long getRomAvailableSize (Context context){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;

    }

    /**
     * 判断文件或文件夹是否存在
     *
     * @param path 文件或文件夹路径
     * @return 是否存在
     */
    public static boolean isFileOrFilesExist(String path) {
        // Null and empty paths report false without touching the file system.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists() ? true : false;
    }

    /**
     * 获取文件或文件夹大小，同步获取
     *
     * @param path 文件或文件夹的路径
     * @return 文件或文件夹大小，单位byte
     */
    protected static long getFileOrFilesSize(String path) {
        File file = new File(path);
        long size = 0;
        // Directories are summed recursively and anything else is read as one file; an exception
        // anywhere in the walk makes the whole result 0, since size is assigned only after the
        // call returns.
        try {
            if (file.isDirectory()) {
                size = getFileSizes(file);
            } else {
                size = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }

        return size;
    }

    private static long getFileSize(File f) {
        FileChannel fileChannel = null;
        FileInputStream fin = null;
        long size = 0;
        try {
            // A missing path gives 0 without opening anything.
            if (f.exists()) {
                fin = new FileInputStream(f);
            } else {
                Log.e("获取文件大小", "文件不存在!");
                return 0;
            }
            fileChannel = fin.getChannel();
            // The channel size is the file length in bytes; available() is only a fallback for
            // when no channel is returned.
            size = (fileChannel == null ? fin.available() : fileChannel.size());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Channel and stream are closed in finally, so a failure while sizing does not leave
            // the file open.
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * 获取指定文件夹大小
     *
     * @param f
     * @return
     */
    private static long getFileSizes(File f) {
        long size = 0;
        File flist[] = f.listFiles();
        // listFiles returns null for a non-directory or an unreadable folder, which counts as 0
        // bytes.
        if (flist == null) {
            return 0;
        }
        // Sums recursively; for example, a folder with a 100-byte file and a subfolder holding a
        // 50-byte file gives 150.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 删除文件或文件夹
     *
     * @param path 文件或文件夹路径
     */
    protected static void deleteFileOrFiles(String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        deleteFileOrFiles(file);
    }

    /**
     * 对象删除
     * @param file
     */
    private static void deleteFileOrFiles(File file) {
        if (file == null) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // If listing fails, nothing is deleted, including the folder itself.
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                deleteFileOrFiles(files[i]);
            }
            // Runs after the loop because File.delete only removes an empty directory; its result
            // is ignored, so a folder that still has children stays.
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
