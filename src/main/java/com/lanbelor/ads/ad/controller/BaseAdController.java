/*
 * Base for concrete controllers that adds one Handler on the main looper, created when the class
 * loads and shared by every subclass instance, for posting work back to the main thread.
 */
package com.lanbelor.ads.ad.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.excetion.AdException;

public abstract class BaseAdController
        extends AbstractAdController {

    /**
     * The main thread, for controllers whose network answers on another one.
     */
    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    protected BaseAdController(Context context, BaseAdConfig adConfig) throws AdException {
        super(context, adConfig);
    }
}
