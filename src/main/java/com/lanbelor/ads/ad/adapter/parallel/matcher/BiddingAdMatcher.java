package com.lanbelor.ads.ad.adapter.parallel.matcher;

import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore;
import com.lanbelor.ads.ad.adapter.parallel.AbsParallelAdapter;
import com.lanbelor.ads.ad.controller.AbstractAdController;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.protocol.IBiddingExt;
import com.lanbelor.ads.protocol.OnBiddingListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Like DefaultAdMatcher, but the order is the chain sorted by eCPM (SortAlgorithmCore): a bidding
 * controller moves to its price's place once its bid arrives. The desired ad is the first one in
 * that order that has not failed.
 */
public class BiddingAdMatcher implements IAdMatcher {
    protected final AbsParallelAdapter mAdapter;
    protected final List<IAdController> mControllers;
    private final Set<IAdController> mFailures = new HashSet<>();
    private IAdController mBestLoaded;
    private boolean isHighPriority = true;
    private Runnable mOnAfterBiddingInsertSuccessCallback;

    public BiddingAdMatcher(AbsParallelAdapter adapter, List<IAdController> controllers) {
        mAdapter = adapter;
        mControllers = controllers;
        for (IAdController controller : controllers) {
            if (controller instanceof IBiddingExt) {
                ((IBiddingExt) controller).addOnBiddingListener(new OnBiddingListener() {
                    @Override
                    public void onSuccess(IAdController controller) {
                        runCallback();
                    }

                    @Override
                    public void onFailure(IAdController controller, String errMsg) {
                        mFailures.add(controller);
                        runCallback();
                    }
                });
            }
        }
    }

    /**
     * A bidding controller's price is its bid (the eCPM it sets once the bid is in), any other's
     * the eCPM its config gives.
     */
    public static double ecpm(IAdController controller) {
        return ((AbstractAdController) controller).getEcpm();
    }

    private void runCallback() {
        if (mOnAfterBiddingInsertSuccessCallback != null) {
            mOnAfterBiddingInsertSuccessCallback.run();
        }
    }

    @Override
    public void setOnAfterBiddingInsertSuccessCallback(Runnable callback) {
        mOnAfterBiddingInsertSuccessCallback = callback;
    }

    @Override
    public synchronized void notifyAdLoadSuccess(IAdController controller) {
        List<IAdController> sorted = SortAlgorithmCore.INSTANCE.sort4AdController(mControllers);
        isHighPriority = mBestLoaded == null || sorted.indexOf(controller) < sorted.indexOf(mBestLoaded);
        if (isHighPriority) {
            mBestLoaded = controller;
        }
    }

    @Override
    public synchronized void notifyAdLoadFailure(IAdController controller) {
        mFailures.add(controller);
    }

    /**
     * Tells bidding controllers whether their ad won.
     */
    @Override
    public synchronized void notifyAdLoadComplete(IAdController controller) {
        for (IAdController c : mControllers) {
            if (c instanceof IBiddingExt && !mFailures.contains(c)) {
                if (c == controller) {
                    ((IBiddingExt) c).notifyWin();
                } else {
                    ((IBiddingExt) c).notifyLoss();
                }
            }
        }
    }

    @Override
    public boolean isHighPriority() {
        return isHighPriority;
    }

    @Override
    public synchronized boolean match() {
        if (mBestLoaded == null) {
            return false;
        }
        for (IAdController controller : SortAlgorithmCore.INSTANCE.sort4AdController(mControllers)) {
            if (!mFailures.contains(controller)) {
                return controller == mBestLoaded;
            }
        }
        return false;
    }
}
