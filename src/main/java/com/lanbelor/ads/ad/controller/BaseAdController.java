package com.lanbelor.ads.ad.controller;

import android.content.Context;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.excetion.AdException;

public abstract class BaseAdController
        extends AbstractAdController {

    /**
     * AdException is declared so subclasses may throw it. This constructor only delegates.
     */
    protected BaseAdController(Context context, BaseAdConfig adConfig) throws AdException {
        super(context, adConfig);
    }
}
