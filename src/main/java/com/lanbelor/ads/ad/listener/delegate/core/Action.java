package com.lanbelor.ads.ad.listener.delegate.core;

/**
 * Which side of the SDK a lifecycle listener sits on: IN between a controller and its load
 * strategy, OUT between the manager and the app.
 */
public enum Action {
    IN,
    OUT
}
