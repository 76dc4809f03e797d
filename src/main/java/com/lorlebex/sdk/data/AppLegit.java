package com.lorlebex.sdk.data;

/**
 * The legit service's verdict on one package.
 */
public class AppLegit {
    private final String pkgName;
    private final String md5;
    private final boolean legit;

    public AppLegit(String pkgName, String md5, boolean legit) {
        this.pkgName = pkgName;
        this.md5 = md5;
        this.legit = legit;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isLegit() {
        return legit;
    }
}
