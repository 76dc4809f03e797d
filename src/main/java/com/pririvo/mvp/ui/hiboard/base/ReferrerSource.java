package com.pririvo.mvp.ui.hiboard.base;

/**
 * Where a screen was launched from: the referrer it was started with and the source it passes on
 * to the screens it starts.
 */
public interface ReferrerSource {

    String getLaunchReferrer();

    void setTempSource(String source);

    String getLaunchSource();
}
