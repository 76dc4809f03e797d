package com.pririvo.cleaner.permission.bean;

/**
 * One row of the permission list: its name and whether it is granted.
 */
public class AmberPermissionItem {
    private String name;
    private boolean hasGranted;

    public AmberPermissionItem(String name, boolean hasGranted) {
        this.name = name;
        this.hasGranted = hasGranted;
    }

    public String getName() {
        return name;
    }

    public boolean isHasGranted() {
        return hasGranted;
    }
}
