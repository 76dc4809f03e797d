package com.pririvo.mvp.model.entity;

import android.graphics.drawable.Drawable;

/**
 * A running app that can be stopped, as the boost, saver and cooler lists show it.
 */
public class TaskInfo {

    private Drawable icon;
    private String name;
    private String packname;
    private int type;
    private boolean checked;
    private boolean recommAwake;
    private boolean firstRecommon;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRecommAwake() {
        return recommAwake;
    }

    public void setRecommAwake(boolean recommAwake) {
        this.recommAwake = recommAwake;
    }

    public boolean isFirstRecommon() {
        return firstRecommon;
    }

    public void setFirstRecommon(boolean firstRecommon) {
        this.firstRecommon = firstRecommon;
    }
}
