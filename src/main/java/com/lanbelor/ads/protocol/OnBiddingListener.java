package com.lanbelor.ads.protocol;

import com.lanbelor.ads.ad.controller.IAdController;

public interface OnBiddingListener {
    void onSuccess(IAdController controller);

    void onFailure(IAdController controller, String errMsg);
}
