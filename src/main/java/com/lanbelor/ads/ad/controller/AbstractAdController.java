/*
 * Base for ad controllers that sit in an ordered list shared with sibling controllers, holding the
 * config, the context, the listeners, the owning manager and an analytics adapter built from the
 * config and a weak context. Callers must attach the list with attachControllers before calling
 * hasNextAdController or getNextAdController, which find this controller's position in that list
 * and step to the next entry. setEcpm reports a changed value to a registered listener before
 * storing it, and tryGetOwnerControllers recovers the list from any ad through its owning
 * controller.
 */
package com.lanbelor.ads.ad.controller;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.IAdAnalytics;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.base.BaseAd;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.analytics.AdEventAnalyticsAdapter;
import com.lanbelor.ads.manager.IAdManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class AbstractAdController extends BaseAd
        implements IAdController, IAdAnalytics {

    /**
     * Sibling controllers in order, kept as the given reference rather than a copy, so later
     * changes by the owner show up here; null until attachControllers runs.
     */
    private List<IAdController> mControllers;

    protected AdLifecycleListenerContract.LoadListener mLoadListener;
    protected AdLifecycleListenerContract.InteractionListener mInteractionListener;

    private IAdManager mAdManger;

    protected final Context mOriginContext;
    protected final WeakReference<Context> mContextWeakRef;

    protected final AdEventAnalyticsAdapter mAnalyticsAdapter;

    public AbstractAdController(Context context, BaseAdConfig adConfig) {
        super(adConfig);

        mOriginContext = context;
        mContextWeakRef = new WeakReference<>(mOriginContext);
        // Runs after super(adConfig), so the inherited mAdConfig is read once the superclass is
        // built; the adapter receives the weak reference, not the context itself.
        mAnalyticsAdapter = new AdEventAnalyticsAdapter(mAdConfig, mContextWeakRef);
    }

    public final WeakReference<Context> getWeakRefContext() {
        return mContextWeakRef;
    }

    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }

    /* IAdController */
    public void attachAdManager(IAdManager adManger) {
        mAdManger = adManger;
    }

    public void attachControllers(List<IAdController> ownerControllers) {
        mControllers = ownerControllers;
    }

    public List<IAdController> getOwnerControllers() {
        return mControllers;
    }

    @Override
    public void setAdLoadListener(AdLifecycleListenerContract.LoadListener listener) {
        mLoadListener = listener;
    }

    @Override
    public AdLifecycleListenerContract.LoadListener getAdLoadListener() {
        return mLoadListener;
    }

    @Override
    public void setAdInteractionListener(AdLifecycleListenerContract.InteractionListener listener) {
        mInteractionListener = listener;
    }

    @Override
    public AdLifecycleListenerContract.InteractionListener getAdInteractionListener() {
        return mInteractionListener;
    }

    @Override
    public IAdManager getOwnerAdManager() {
        return mAdManger;
    }

    /* /IAdController */

    @Override
    public final boolean hasNextAdController() {
        // indexOf matches by equals and returns the first match, or -1 if this controller is
        // absent; a null list throws NullPointerException. With three controllers and this at
        // index 2, 2 < 2 is false, so there is no next. If this is absent from a non-empty list,
        // -1 is below size - 1 and the result is true.
        int nowAdControllerIndex = mControllers.indexOf(this);
        int controllersSize = mControllers.size();
        return nowAdControllerIndex < controllersSize - 1;
    }

    @Override
    public final IAdController getNextAdController() {
        if (!hasNextAdController()) {
            throw new NoSuchElementException();
        }
        // The index is looked up again rather than reused; for an absent controller in a non-empty
        // list, -1 + 1 yields the list's first entry.
        int nowAdControllerIndex = mControllers.indexOf(this);
        return mControllers.get(nowAdControllerIndex + 1);
    }

    /* IAd */
    private String mUniqueId;

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    @Override
    public String getUniqueId() {
        return mUniqueId;
    }
    /* /IAd */

    /* BaseAd */
    @Override
    public void setEcpm(double ecpm) {
        // Fires only when a listener is set and the value differs, and before super.setEcpm runs,
        // so mEcpm still reads as it did when this call began and the listener receives (old,
        // new).
        if (null != mOnEcpmChangeListener && ecpm != mEcpm) {
            mOnEcpmChangeListener.onEcpmChanged(mEcpm, ecpm);
        }

        super.setEcpm(ecpm);
    }
    /* /BaseAd */

    private IOnEcpmChangedListener mOnEcpmChangeListener;

    public void setOnEcpmChangeListener(IOnEcpmChangedListener adLifecycleListener) {
        mOnEcpmChangeListener = adLifecycleListener;
    }

    public static List<IAdController> tryGetOwnerControllers(IAd adImpl) {
        // The cast throws ClassCastException if the owner is not an AbstractAdController.
        AbstractAdController adStrategy = (AbstractAdController) AbstractAd.getOwnerController(adImpl);

        List<IAdController> controllers = adStrategy.getOwnerControllers();

        // A list that was never attached is reported as an exception rather than returned as null.
        if (null == controllers) {
            throw new RuntimeException("Can not get OwnerControllers.");
        }

        return controllers;
    }

    /**
     * Application-wide context from the GlobalConfig singleton, independent of the context given
     * to this controller.
     */
    public static final Context getAppContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    public interface IOnEcpmChangedListener {

        void onEcpmChanged(double oldEcpm, double newEcpm);
    }
}
