/*
 * Holds one string label as a breadcrumb entry and carries it across Android parcels.
 * writeToParcel writes exactly one string and the private parcel constructor reads exactly one
 * back, so the two must change together. Equality is decided by the label text alone.
 */
package com.ixvoro.filemaster.ui.breadcrumbs.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class BreadcrumbItem implements IBreadcrumbItem {
    /**
     * Required by Parcelable; createFromParcel hands the parcel to the private constructor, and
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<BreadcrumbItem> CREATOR
            = new Parcelable.Creator<BreadcrumbItem>() {
        @Override
        public BreadcrumbItem createFromParcel(Parcel in) {
            return new BreadcrumbItem(in);
        }

        @Override
        public BreadcrumbItem[] newArray(int size) {
            return new BreadcrumbItem[size];
        }
    };
    private String mItem;

    @SuppressWarnings("WeakerAccess")
    public BreadcrumbItem(String item) {
        this.mItem = item;
    }

    /**
     * Reads the single string written by writeToParcel, so the read order must match the write
     * order.
     */
    private BreadcrumbItem(Parcel input) {
        mItem = input.readString();
    }

    public static BreadcrumbItem createItem(String item) {
        return new BreadcrumbItem(item);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison, so an instance of a subclass never equals a plain
        // BreadcrumbItem, even with the same label.
        if (getClass() != obj.getClass()) {
            return false;
        }

        BreadcrumbItem item = (BreadcrumbItem) obj;
        if (!mItem.equals(item.mItem)) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        outParcel.writeString(mItem);
    }

    @Override
    public void setItems(String item) {
        this.mItem = item;
    }

    @Override
    public String getItem() {
        return mItem;
    }
}
