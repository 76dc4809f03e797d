/*
 * Starts every controller's load at once and hands result handling to a ParallelAdapterProxy built
 * from the same manager, listeners, controller data and controller list. The strategy itself only
 * triggers loads. Both the load observer and the early-return path belong to the proxy, so the
 * proxy and the base class must be built from matching arguments.
 */
package com.lanbelor.ads.ad.adapter.parallel.core;

import com.lanbelor.ads.ad.adapter.parallel.ParallelAdapterProxy;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.strategy.AbsAdLoadStrategy;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public class ParallelLoadStrategyImpl extends AbsAdLoadStrategy<IAd> {
    private ParallelAdapterProxy mParallelAdapterProxy;

    public ParallelLoadStrategyImpl(BaseAdManager manager,
                                    AdLifecycleListenerContract.LoadListener loadListener,
                                    AdLifecycleListenerContract.InteractionListener interactionListener,
                                    ControllerData cd,
                                    List<IAdController> controllers) {

        super(manager, loadListener, interactionListener, cd, controllers);
        mParallelAdapterProxy = new ParallelAdapterProxy(manager, loadListener, interactionListener, cd, controllers);

    }

    @Override
    public void requestAd() {
        // Loads are started one after another without waiting on any result. Outcomes reach the
        // proxy's observer, which getAdLoadObserver returns.
        for (IAdController controller : mControllers) {
            controller.loadAd();
        }
    }

    @Override
    public AdLifecycleListenerContract.LoadListener<IAd> getAdLoadObserver() {
        return mParallelAdapterProxy.getAdLoadObserver();
    }

    @Override
    public void returnAdImmediately() {
        mParallelAdapterProxy.returnAdImmediately();
    }
}
