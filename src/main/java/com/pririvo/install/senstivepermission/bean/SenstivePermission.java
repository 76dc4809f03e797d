/*
 * A permission name with its description, parcelled as two strings so it can travel inside
 * SenstiveApp's typed list. Either string may be null, and it is read back as null.
 */
package com.pririvo.install.senstivepermission.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SenstivePermission implements Parcelable {
    private String permissionName;
    private String permissionDes;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionDes() {
        return permissionDes;
    }

    public void setPermissionDes(String permissionDes) {
        this.permissionDes = permissionDes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.permissionName);
        dest.writeString(this.permissionDes);
    }

    public SenstivePermission() {
    }

    /**
     * Reads the name first and then the description, matching writeToParcel; swapping either side
     * would swap the two texts on screen.
     */
    protected SenstivePermission(Parcel in) {
        this.permissionName = in.readString();
        this.permissionDes = in.readString();
    }

    /**
     * SenstiveApp passes this CREATOR to createTypedArrayList to rebuild each list element.
     */
    public static final Creator<SenstivePermission> CREATOR = new Creator<SenstivePermission>() {
        @Override
        public SenstivePermission createFromParcel(Parcel source) {
            return new SenstivePermission(source);
        }

        @Override
        public SenstivePermission[] newArray(int size) {
            return new SenstivePermission[size];
        }
    };
}
