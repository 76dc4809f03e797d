package com.lanbelor.ads.ad.listener.core.extra;

/**
 * Something holding resources that must be released.
 */
public interface IResourceReference {
    void destroy();
}
