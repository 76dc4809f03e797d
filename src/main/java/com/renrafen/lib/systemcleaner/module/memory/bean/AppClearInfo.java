/*
 * Describes one app to clear: its package name, its process IDs without duplicates, a flag and a
 * data size. equals matches a String or another instance by package name, and an Integer by
 * membership among the pids. clear asks ActivityManager to kill the package's background
 * processes.
 */
package com.renrafen.lib.systemcleaner.module.memory.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppClearInfo {
    public final static int FLAG_NORMAL = 0;
    public final static int FLAG_WHITE = 1;
    private String mPackageName;
    private List<Integer> mPids;
    private int mFlag;
    private Long dataSize;

    public AppClearInfo(String packageName, int[] pids, int flag, Long dataSize) {
        mPackageName = packageName;
        mPids = new ArrayList<>();

        // Copies the pids and drops repeats, so [7, 7, 9] becomes [7, 9]; a null or empty array
        // leaves the list empty.
        if (pids != null && pids.length > 0) {
            for (int i = 0; i < pids.length; i++) {
                if (!mPids.contains(pids[i])) {
                    mPids.add(pids[i]);
                }
            }
        }

        mFlag = flag;
        this.dataSize=dataSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public List<Integer> getPids() {
        return mPids;
    }

    public void addPid(int pid) {
        if (mPids.contains(pid)) {
            return;
        }
        mPids.add(pid);
    }

    public int getFlag() {
        return mFlag;
    }

    public Long getDataSize () {
        return dataSize;
    }

    /**
     * True when the pid is one of this app's processes; for example, an instance with pids [12,
     * 34] equals 34.
     */
    public boolean equals(Integer pid) {
        return mPids.contains(pid);
    }

    public boolean equals(String packageName){
        return TextUtils.equals(mPackageName, packageName);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof  String) {
            return equals((String) o);
        } else if (o instanceof Integer) {
            return equals((Integer) o);
        } else if (o instanceof AppClearInfo) {
            // Two instances are equal when their package names match, whatever their pids.
            return equals(((AppClearInfo)o).mPackageName);
        }

        return super.equals(o);
    }

    /**
     * Uses the given ActivityManager first and otherwise looks one up through the context. It does
     * nothing if neither yields a manager or the package name is empty.
     */
    public final void clear(Context context, ActivityManager am ) {
        if (am == null && context == null) {
            return;
        }

        if (am == null) {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        if (am == null) {
            return;
        }

        if (!TextUtils.isEmpty(getPackageName())) {
            am.killBackgroundProcesses(getPackageName());
        }
    }

    @Override
    public String toString() {
        return mPackageName;
    }
}
