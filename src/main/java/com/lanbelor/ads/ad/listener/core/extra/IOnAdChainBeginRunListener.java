package com.lanbelor.ads.ad.listener.core.extra;

import com.lanbelor.ads.ad.core.extra.IAdSpace;

public interface IOnAdChainBeginRunListener {
    void onAdChainBeginRun(IAdSpace adSpace);
}
