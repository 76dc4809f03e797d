/*
 * Contract for a parcelable breadcrumb entry that exposes one settable string label.
 */
package com.ixvoro.filemaster.ui.breadcrumbs.model;

import android.os.Parcelable;

public interface IBreadcrumbItem extends Parcelable {
    void setItems(String name);
    String getItem(); //必须要用String类型的值
}
