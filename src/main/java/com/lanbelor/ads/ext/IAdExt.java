package com.lanbelor.ads.ext;

/**
 * An ad that can fetch its content ahead of the load.
 */
public interface IAdExt {
    void preload();
}
