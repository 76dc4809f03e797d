package com.lanbelor.ads.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Test-only load overrides a placement entry may carry.
 */
public class TestForceConfig implements Serializable {
    @SerializedName("force_load_success_delay")
    private long forceLoadSuccessDelay;

    @SerializedName("force_load_success_2_failure")
    private boolean forceLoadSuccess2Failure;

    public long getForceLoadSuccessDelay() {
        return forceLoadSuccessDelay;
    }

    public boolean getForceLoadSuccess2Failure() {
        return forceLoadSuccess2Failure;
    }
}
