package com.lanbelor.ads;

/**
 * Lets the app veto a request before its config is loaded.
 */
public interface IAdBlockPlugin {
    boolean isAdBlocked(int adTypeId, String amberAppId, String amberPlacementId);
}
