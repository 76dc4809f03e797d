package com.lanbelor.ads.ad.adapter.parallel.matcher;

import com.lanbelor.ads.ad.adapter.parallel.AbsParallelAdapter;
import com.lanbelor.ads.ad.controller.IAdController;

import java.util.List;

/**
 * The matcher of the head-tail chain, which loads the special-bidding keys beside its head and
 * tail steps: the same eCPM order as BiddingAdMatcher, whatever the load method.
 */
public class SpecialBiddingAdMatcher extends BiddingAdMatcher {
    public SpecialBiddingAdMatcher(AbsParallelAdapter adapter, List<IAdController> controllers) {
        super(adapter, controllers);
    }
}
