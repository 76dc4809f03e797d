/*
 * Torch backend contract; each implementation drives one camera API.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

public interface IFlashDevice {
    void prepare();

    void release() throws Throwable;

    void turnOn() throws Throwable;

    void turnOff() throws Throwable;

}
