/*
 * Pairs a BigFile from the cleaning SDK with a selection flag so a list can track which large
 * files are ticked; the fields start as null and false.
 */
package com.pririvo.mvp.model;

import com.cloud.cleanjunksdk.bigfile.BigFile;

public class BigFileModel {

    private BigFile bigFile;
    private boolean isSelected;

    public BigFile getBigFile() {
        return bigFile;
    }

    public void setBigFile(BigFile bigFile) {
        this.bigFile = bigFile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
