/*
 * Holds one installed app's package name, display name, sensitive permission list and a separate
 * permission count, and carries them between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order: package name, app name, typed permission list, then
 * the count. The drawable is never written to the parcel, so a copy rebuilt from a parcel always
 * has a null drawable.
 */
package com.pririvo.install.senstivepermission.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SenstiveApp implements Parcelable {

    private String pkgName;
    private String appName;
    /**
     * Each element is written with SenstivePermission's own writeToParcel, so that class must stay
     * Parcelable for this one to transfer.
     */
    private List<SenstivePermission> senstivePermissionList;
    /**
     * Shown as a plain number on the detail screen, next to the sensitive count.
     */
    private int nomarlPermissionCount;
    /**
     * Memory only: it is left out of writeToParcel, so anyone who received this object through an
     * Intent must load the icon again from the package name.
     */
    private Drawable drawable;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<SenstivePermission> getSenstivePermissionList() {
        return senstivePermissionList;
    }

    public void setSenstivePermissionList(List<SenstivePermission> senstivePermissionList) {
        this.senstivePermissionList = senstivePermissionList;
    }

    public int getNomarlPermissionCount() {
        return nomarlPermissionCount;
    }

    public void setNomarlPermissionCount(int nomarlPermissionCount) {
        this.nomarlPermissionCount = nomarlPermissionCount;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeString(this.appName);
        // A null list is written as a marker rather than failing, and createTypedArrayList reads
        // that marker back as null, so readers must handle a null list.
        dest.writeTypedList(this.senstivePermissionList);
        dest.writeInt(this.nomarlPermissionCount);
    }

    public SenstiveApp() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either method alone
     * shifts every later value and corrupts the object.
     */
    protected SenstiveApp(Parcel in) {
        this.pkgName = in.readString();
        this.appName = in.readString();
        this.senstivePermissionList = in.createTypedArrayList(SenstivePermission.CREATOR);
        this.nomarlPermissionCount = in.readInt();
    }

    public static final Creator<SenstiveApp> CREATOR = new Creator<SenstiveApp>() {
        @Override
        public SenstiveApp createFromParcel(Parcel source) {
            return new SenstiveApp(source);
        }

        @Override
        public SenstiveApp[] newArray(int size) {
            return new SenstiveApp[size];
        }
    };
}
