package com.cloud.cleanjunksdk.residual;

import com.cloud.cleanjunksdk.tools.JunkFile;

/**
 * A folder left behind by an app that is no longer installed; the name is the app it belonged to.
 */
public class ResidualBean extends JunkFile {
    public ResidualBean(String desc, String path, long size) {
        super(desc, path, size);
    }

    public String getDesc() {
        return getName();
    }
}
