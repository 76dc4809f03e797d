/*
 * Interruptible parallel loading with a time limit: the constructor posts a task on the main
 * looper that, after the controller data's maximum load time, forces a result through
 * returnAdImmediately while holding the shared lock. Only this timer and the strategy type differ
 * from the parent.
 */
package com.lanbelor.ads.ad.adapter.parallel;

import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

/**
 * 旧版的并行实现类
 */
class OldParallelAdapterImpl extends ParallelInterruptibleAdapterImpl {

    public OldParallelAdapterImpl(BaseAdManager adManager, AdLifecycleListenerContract.LoadListener loadListener, AdLifecycleListenerContract.InteractionListener interactionListener, ControllerData controllerData, List<IAdController> controllers) {
        super(adManager, loadListener, interactionListener, controllerData, controllers);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            mReentrantLock.lock();
            try {
                // The forced return is skipped when the held ad's step is the last one (step + 1
                // equals the controller count), its platform id is 50010, and the failures are not
                // exactly one fewer than the controllers; the flag then makes the next accepted
                // success dispatch at once. Example: three controllers, held ad at step 2, no
                // failures, so the return is deferred.
                if (mLastAdImpl != null && mLastAdImpl.getAdStep() + 1 == mAdCount && mLastAdImpl.getAdPlatformId() == 50010 && mFailureTimes + 1 != mAdCount) {
                    callReturnAdImmediately = true;
                    return;
                }
                returnAdImmediately();
            } finally {
                mReentrantLock.unlock();
            }
        }, controllerData.getLoadMaxTime());
    }

    @Override
    public int getStrategyType() {
        return StrategyType.PARALLEL_OLD;
    }

}
