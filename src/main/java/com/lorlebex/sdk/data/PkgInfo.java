package com.lorlebex.sdk.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK sends about one package or APK file: its file, digest, installer, version and
 * signing certificates. The database keeps it as the JSON of toJSON.
 */
public class PkgInfo {
    private String pkgName;
    private String md5;
    private String pkgPath;
    private long pkgSize;
    private boolean isSystemApp;
    private String pkgSource;
    private int versionCode;
    private String versionName;
    private String certSha1;
    private List<AppCertificate> certList = new ArrayList<>();
    private String vect;

    public PkgInfo(String name) {
        this.pkgName = name;
    }

    /**
     * The scan request's entry; folder tells a file found by a folder scan from an installed app.
     */
    public JSONObject toJSON(Context context, boolean folder) throws JSONException {
        JSONArray certs = new JSONArray();
        for (AppCertificate cert : certList) {
            certs.put(cert.toJSON());
        }
        return new JSONObject().put("package_name", pkgName).put("md5", md5).put("path", pkgPath)
                .put("size", pkgSize).put("system", isSystemApp).put("source", pkgSource)
                .put("version_code", versionCode).put("version_name", versionName)
                .put("cert_sha1", certSha1).put("certs", certs).put("vector", vect)
                .put("scan_type", folder ? "folder" : "installed");
    }

    public JSONObject toLegitCheckJSON() {
        try {
            return new JSONObject().put("package_name", pkgName).put("md5", md5).put("cert_sha1", certSha1);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static PkgInfo fromJSON(JSONObject json) {
        PkgInfo info = new PkgInfo(json.optString("package_name"));
        info.md5 = json.optString("md5", null);
        info.pkgPath = json.optString("path", null);
        info.pkgSize = json.optLong("size");
        info.isSystemApp = json.optBoolean("system");
        info.pkgSource = json.optString("source", null);
        info.versionCode = json.optInt("version_code");
        info.versionName = json.optString("version_name", null);
        info.certSha1 = json.optString("cert_sha1", null);
        info.vect = json.optString("vector", null);
        JSONArray certs = json.optJSONArray("certs");
        for (int i = 0; certs != null && i < certs.length(); i++) {
            info.certList.add(AppCertificate.fromJSON(certs.optJSONObject(i)));
        }
        return info;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPkgPath() {
        return pkgPath;
    }

    public void setPkgPath(String pkgPath) {
        this.pkgPath = pkgPath;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public void setIsSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public void setPkgSource(String pkgSource) {
        this.pkgSource = pkgSource;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public void setCertList(List<AppCertificate> certList) {
        this.certList = certList;
    }

    public void setVect(String vect) {
        this.vect = vect;
    }
}
