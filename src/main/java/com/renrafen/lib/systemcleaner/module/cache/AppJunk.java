/*
 * Holds one cleanable junk entry: either a single app's external-storage folder or a bundle of
 * leftover folders, together with display info, the measured size and the paths that clearCache
 * deletes. The setters for name, version, icon, size and cache path are package-private, so
 * AppJunkUtil in this package fills an instance, and the caller then reads it and calls
 * clearCache. isUninstall and isSelfUninstall decide which paths are measured and deleted.
 * writeToParcel and the Parcel constructor carry the state between components.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppJunk implements Parcelable {

    private String packageName; // 包名
    private String appName; // 名字
    private int appVersion; // 版本号
    private String appVersionName; // 版本名
    private Drawable appIcon; // 图标

    private String dataPath; // 应用数据路径
    /**
     * Set by AppJunkUtil to the measured junk size, the same number as dataCacheSize.
     */
    private long dataSize; // 应用所占手机大小
    private String dataCachePath; // 应用缓存路径
    private long dataCacheSize; // 应用缓存大小
    /**
     * Starts empty and grows only through addExtraCachePaths, which keeps out empty and duplicate
     * entries; the Parcel constructor replaces it with the list it reads.
     */
    private List<String> extraCachePaths = new ArrayList<>(); //额外垃圾路径

    private boolean isUninstall;// 是否是卸载残留
    /**
     * Only consulted when isUninstall is false, since clearCache checks isUninstall first.
     */
    private boolean isSelfUninstall;// 是否是自定义卸载残留
    public String getAppName() {
        return appName;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public long getDataSize() {
        return dataSize;
    }

    void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    void setDataCachePath(String dataCachePath) {
        this.dataCachePath = dataCachePath;
    }

    public String getDataCachePath() {
        return dataCachePath;
    }

    void setDataCacheSize(long dataCacheSize) {
        this.dataCacheSize = dataCacheSize;
    }

    public long getDataCacheSize() {
        return dataCacheSize;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isUninstall() {
        return isUninstall;
    }

    public void setUninstall(boolean uninstall) {
        isUninstall = uninstall;
    }

    public boolean isSelfUninstall() {
        return isSelfUninstall;
    }

    public void setSelfUninstall(boolean selfUninstall) {
        isSelfUninstall = selfUninstall;
    }

    void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public List<String> getExtraCachePaths() {
        return extraCachePaths;
    }

    /**
     * Null or empty paths and paths already present are ignored, so clearCache visits each residue
     * path once.
     */
    public void addExtraCachePaths(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (!extraCachePaths.contains(path)) extraCachePaths.add(path);
    }

    /**
     * Empty input is ignored; because adding prevents duplicates, remove drops the only matching
     * entry.
     */
    public void removeExtraCachePaths(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (extraCachePaths.contains(path)) extraCachePaths.remove(path);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Arbitrary caller data; it is not written to the parcel.
     */
    private Object tag;

    /**
     * Used by AppJunkUtil.createAppJunk, which then fills the fields through the setters.
     */
    protected AppJunk() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. appIcon and tag are not carried, so they stay null in a
     * rebuilt copy.
     */
    protected AppJunk(Parcel in) {
        isUninstall = in.readByte() != 0;
        isSelfUninstall = in.readByte() != 0;
        appName = in.readString();
        appVersion = in.readInt();
        appVersionName = in.readString();
        packageName = in.readString();
        dataPath = in.readString();
        dataSize = in.readLong();
        dataCachePath = in.readString();
        dataCacheSize = in.readLong();
        extraCachePaths = in.createStringArrayList();
    }

    /**
     * 清理缓存
     */
    public boolean clearCache(Context context) {
        // Residue entries delete every stored extra path and return true. Otherwise the
        // self-uninstall flag picks the whole data folder over its cache subfolder, and an empty
        // path returns false. A true result only means deletion was attempted, since
        // FileUtil.deleteFileOrFiles reports nothing back.
        if(isUninstall()) {
            for(String path:extraCachePaths) {
                if(!TextUtils.isEmpty(path)) {
                    FileUtil.deleteFileOrFiles(path);
                }
            }
        } else {
            String path;
            if(isSelfUninstall()) {
                path = getDataPath();
            } else {
                path = getDataCachePath();
            }
            if(TextUtils.isEmpty(path)) return false;

            FileUtil.deleteFileOrFiles(path);
        }

        return true;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isUninstall ? 1 : 0));
        dest.writeByte((byte) (isSelfUninstall ? 1 : 0));
        dest.writeString(appName);
        dest.writeInt(appVersion);
        dest.writeString(appVersionName);
        dest.writeString(packageName);
        dest.writeString(dataPath);
        dest.writeLong(dataSize);
        dest.writeString(dataCachePath);
        dest.writeLong(dataCacheSize);
        dest.writeStringList(extraCachePaths);
    }

    /**
     * Lets Parcel rebuild instances through the Parcel constructor.
     */
    public static final Creator<AppJunk> CREATOR = new Creator<AppJunk>() {
        @Override
        public AppJunk createFromParcel(Parcel in) {
            return new AppJunk(in);
        }

        @Override
        public AppJunk[] newArray(int size) {
            return new AppJunk[size];
        }
    };
}
