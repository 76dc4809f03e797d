package com.lorlebex.sdk.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The verdict on one package or APK file: score (6 and up is risky, 8 and up dangerous), virus
 * name, and whether the server wants a deep scan or the file uploaded (1 = yes). Serializable so
 * it can travel as an intent extra.
 */
public class AppInfo implements Serializable {
    private String packageName;
    private String md5;
    private String apkPath;
    private long sizeInBytes;
    private int score;
    private String virusName;
    private int deepScan;
    private int upload;

    /** The package's entry with the verdict fields of a server or database record. */
    public AppInfo(PkgInfo pkgInfo, JSONObject verdict) {
        packageName = pkgInfo.getPkgName();
        md5 = pkgInfo.getMd5();
        apkPath = pkgInfo.getPkgPath();
        sizeInBytes = pkgInfo.getPkgSize();
        score = verdict.optInt("score");
        virusName = verdict.optString("virus_name", "");
        deepScan = verdict.optInt("deep_scan");
        upload = verdict.optInt("upload");
    }

    public JSONObject toJSON(Context context) throws JSONException {
        return new JSONObject().put("package_name", packageName).put("md5", md5).put("path", apkPath)
                .put("size", sizeInBytes).put("score", score).put("virus_name", virusName)
                .put("deep_scan", deepScan).put("upload", upload);
    }

    public PkgInfo toPkgInfo() {
        PkgInfo info = new PkgInfo(packageName);
        info.setMd5(md5);
        info.setPkgPath(apkPath);
        info.setPkgSize(sizeInBytes);
        return info;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMd5() {
        return md5;
    }

    public String getApkPath() {
        return apkPath;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public int getDeepScan() {
        return deepScan;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
