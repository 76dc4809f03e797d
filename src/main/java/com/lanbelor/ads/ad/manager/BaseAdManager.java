/*
 * Runs one ad request. requestAd checks that this manager has not run before, that the SDK is
 * initialised and that no block plugin vetoes the request, then fetches controller data
 * asynchronously. The callback rewrites the load method and filters the ad list by privacy,
 * device, disabled-platform and limit rules. It then builds one controller per surviving entry
 * through the abstract createAdController and hands the controllers to a load strategy chosen by
 * AdRequester. The outer listener is always a StrictAdLifecycleListener attached to this manager,
 * and destroy frees every resource registered under mUniqueId.
 */
package com.lanbelor.ads.ad.manager;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.IAdBlockPlugin;
import com.lanbelor.ads.ad.adapter.cloudsmith.CSLongAdLoadStrategy;
import com.lanbelor.ads.ad.adapter.cloudsmith.CSShortAdLoadStrategy;
import com.lanbelor.ads.ad.adapter.parallel.core.ParallelLoadStrategyImpl;
import com.lanbelor.ads.ad.adapter.serial.SerialHeadTailLoadStrategyImpl;
import com.lanbelor.ads.ad.adapter.serial.SerialLoadStrategyImpl;
import com.lanbelor.ads.ad.config.SimpleAdConfig;
import com.lanbelor.ads.ad.controller.AbstractAdController;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.ad.listener.core.IAdListener;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.ad.options.AbsAdOptions;
import com.lanbelor.ads.ad.strategy.IAdLoadStrategy;
import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.business.AdResourceRecycleManager;
import com.lanbelor.ads.common.AdTypeNameGetter;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.config.AdLoadMethodHelper;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.listener.core.InLoadListener;
import com.lanbelor.ads.listener.core.OutAdLifecycleListener;
import com.lanbelor.ads.listener.core.StrictAdLifecycleListener;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.Predicate;
import com.lanbelor.ads.utils.Utils;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class BaseAdManager extends AbstractAdManger {
    /**
     * Created in the constructor with a back reference to this manager.
     */
    protected final MutableConf mMutableConf;
    /**
     * Ad type name, a generated id and the creation time joined by underscores. It is shared by
     * every controller in the chain and is the key that destroy releases.
     */
    private String mUniqueId;
    /**
     * Set before the init and block checks, so even a request that fails to start uses up this
     * manager's single run.
     */
    private boolean isRequested = false;
    /**
     * Set only by AdRequester, on the cloud-smith branch with more than three platform-50002
     * controllers.
     */
    private boolean isCloudSmith;
    private boolean isDestroyed;
    /**
     * Creation millis plus a random suffix from 0 to 99, e.g. "<millis>_42".
     */
    private String mUniqueId4Statistical;

    public BaseAdManager(Context context,
                         int adTypeId,
                         String amberAppId,
                         String amberPlacementId,
                         IAdListener outerAdListener) {
        // The caller's listener is wrapped before super stores it, so mOuterAdListener is the
        // strict hook wrapper rather than the raw IAdListener.
        super(context, adTypeId, amberAppId, amberPlacementId, createHookOutListener(outerAdListener));
        this.mUniqueId4Statistical = System.currentTimeMillis() + "_" + new Random().nextInt(100);
        // Lets the wrapper reach this manager, and the check holds for the wrapper that
        // createHookOutListener builds.
        if (mOuterAdListener instanceof StrictAdLifecycleListener) {
            ((StrictAdLifecycleListener) mOuterAdListener).attachAdManager(this);
        }
        this.mUniqueId = AdTypeNameGetter.getTypeName(adTypeId) + "_" + Utils.generateUniqueId() + "_" + System.currentTimeMillis();
        this.mMutableConf = new MutableConf(this);
    }

    @Override
    public void withAdOptions(AbsAdOptions options) {
        this.mAdOptions = options;
    }

    @Override
    public MutableConf getMutableConf() {
        return mMutableConf;
    }

    @Override
    public synchronized void requestAd() {
        // Together with synchronized, this makes a second call report a start failure through the
        // listener instead of loading again.
        if (isRequested) {
            onAdRequestStartFailure("AdManager is requested");
            return;
        }
        isRequested = true;
        // No config is fetched until the SDK reports init.
        if (!((AmberAdSdkImpl) AmberAdSdkImpl.getInstance()).hasInit()) {
            onAdRequestStartFailure("Ad not init");
            return;
        }
        IAdBlockPlugin plugin = ((AmberAdSdkImpl) AmberAdSdkImpl.getInstance()).getAdBlockPlugin();
        // An installed plugin can veto the request by ad type, app id and placement id.
        if (plugin != null && plugin.isAdBlocked(mAdTypeId, mAmberAppId, mAmberPlacementId)) {
            onAdRequestStartFailure("Ad block_plugin");
            return;
        }
        // Asynchronous, so the rest of the pipeline runs from these callbacks.
        AdConfigManager.getInstance().loadAdConfig(mAmberAppId, mAmberPlacementId, new AdConfigManager.AdConfigLoadListener() {
            @Override
            public void onSuccess(ControllerData controllerData) {
                AmberAdLog.i(String.format("%s ==> AdTypeId:%d,AmberAppId:%s,AmberPlacementId:%s", "广告配置获取成功", mAdTypeId, mAmberAppId, mAmberPlacementId));
                AmberAdLog.i("======================================================");
                load(controllerData);
            }

            @Override
            public void onFailed(String reason) {
                // Every config failure is reported with this fixed reason, and the given reason
                // text is not passed on.
                onAdRequestStartFailure("controller_data_is_null");
            }
        });
    }

    private void load(ControllerData controllerData) {
        //1.转换ADShow加载方式
        int originLoadMethod = controllerData.getLoadMethod();
        // The transformed method replaces the stored one, so strategy choice and the bidding
        // factor check both read the transformed value.
        int loadMethod = AdLoadMethodHelper.transform(mAdTypeId, originLoadMethod);
        controllerData.setLoadMethod(loadMethod);
        //2.处理广告链
        processAdChain(controllerData);
    }

    private void processAdChain(ControllerData controllerData) {
        AmberAdLog.i(String.format("AdTypeId:%d,LoadMethod:%d,AmberAppId:%s,AmberPlacementId:%s==>%s"
                , mAdTypeId, controllerData.getLoadMethod(), mAmberAppId, mAmberPlacementId, controllerData.getAdList() == null ? "NULL" : controllerData.getAdList().toString()));
        AmberAdLog.i("======================================================");
        // Filtering comes before building, so controller indices count only the entries that
        // survived.
        List<AdData> filteredAdList = removeDisabledPlatform(controllerData.getAdList());
        //1.创建IAdController Chain
        List<IAdController> adControllers = createRequestAdChain(filteredAdList, controllerData);
        // Strategies see the filtered list rather than the raw config list.
        controllerData.setAdList(filteredAdList);
        loadAd(adControllers, controllerData);
    }

    private void loadAd(List<IAdController> adControllers, ControllerData controllerData) {
        // An empty chain ends as a start failure, e.g. when filtering removed every platform or
        // every createAdController call failed.
        if (adControllers.size() == 0) {
            onAdRequestStartFailure("controller_data_is_empty");
            return;
        }
        // Success is reported before the strategy is created and run.
        onAdRequestStartSuccess(controllerData);
        AdRequester adRequester = new AdRequester(this, mOuterAdListener, controllerData, adControllers);
        adRequester.requestAd();
    }

    /**
     * Called with the final list just before controllers are built, and only when that list is
     * non-empty. It does nothing by default.
     */
    protected void onAdChainBeginRun(List<AdData> adList) {

    }

    /**
     * Builds controllers in list order. Null entries, and entries whose creation throws
     * AdException or returns null, are skipped without a report.
     */
    private List<IAdController> createRequestAdChain(List<AdData> finalAdList, ControllerData controllerData) {
        AmberAdLog.i("广告请求链的最终配置：" + finalAdList.toString());
        List<IAdController> tmpControllerList = new ArrayList<>();
        if (finalAdList.size() > 0) {
            onAdChainBeginRun(finalAdList);
            int index = 0;
            for (int i = 0; i < finalAdList.size(); i++) {
                AdData adData = finalAdList.get(i);
                if (adData != null) {
                    IAdController currentAdController = null;
                    try {
                        // The index passed is the count of controllers already built, so skipped
                        // entries leave no gaps: for entries A, null, B, B gets index 1.
                        currentAdController = createAdController(mContext, tmpControllerList.size(), mAmberAppId, controllerData, adData);
                    } catch (AdException ignored) {
                    }
                    if (currentAdController != null) {
                        // Each built controller gets this manager, the list being built and the
                        // shared unique id.
                        if (currentAdController instanceof AbstractAdController) {
                            ((AbstractAdController) currentAdController).attachAdManager(this);
                            ((AbstractAdController) currentAdController).attachControllers(tmpControllerList);
                            ((AbstractAdController) currentAdController).setUniqueId(mUniqueId);
                            // The index counts only platform-50002 controllers under a bidding
                            // load method, so the third such controller takes the options factor
                            // at index 2.
                            if (adData.getPlatform() == 50002 && BiddingSupport.getInstance().isBiddingLoadMethod(controllerData.getLoadMethod())) {
                                ((AbstractAdController) currentAdController).setFactor(AbsAdOptions.getBiddingEcpmFactor(mAdOptions, index));
                                index++;
                            }
                        }
                        tmpControllerList.add(currentAdController);
                    }
                }
            }
        } else {
            AmberAdLog.v("inflateSpaceView 广告链为空 不Inflate占位");
        }
        //构建不可变的Controller Chain
        return Collections.unmodifiableList(tmpControllerList);
    }

    /**
     * An entry is kept only if it passes each check in order: privacy consent, the device
     * exclusion for platform 50003, the disabled list, then the limit config. Null or empty input
     * gives an empty list.
     */
    private List<AdData> removeDisabledPlatform(List<AdData> rawList) {
        List<AdData> tmp = new ArrayList<>();
        if (rawList != null && rawList.size() != 0) {
            for (AdData adData : rawList) {
                boolean isDisable = false;
                int platform = adData.getPlatform();
                // Without consent and outside test ads, only the five listed platforms go on to
                // the later checks, e.g. 50003 is dropped here while 50002 continues.
                if (!AmberAdSdk.getInstance().isTestAd() && !AdPrivacyChecker.isAgreeAuthorizeDataCollection(mContext)
                        && !Arrays.asList(50002, 50001, 50010, 50017, 50021).contains(platform)) {
                    AmberAdLog.w(String.format("【%s->Privacy】广告移除 %d 平台", AdTypeNameGetter.getTypeName(mAdTypeId).toUpperCase(), platform));
                } else if (platform == 50003 && AmberAdSdkImpl.getInnerInstance().isMoPubBadDevice() &&
                        (mAdTypeId == 2 || mAdTypeId == 3 || mAdTypeId == 5)) {
                    // Reached only for platform 50003 on ad types 2, 3 or 5 when the SDK flags the
                    // device, so other ad types keep it.
                    AmberAdLog.w(String.format("【%s->Disable】广告移除 MoPub 平台 (因为没有安装WebView)", AdTypeNameGetter.getTypeName(mAdTypeId).toUpperCase()));
                } else {
                    // A null or empty disabled list removes nothing.
                    if (mDisablePlatforms != null && mDisablePlatforms.length > 0) {
                        for (int disablePlatform : mDisablePlatforms) {
                            if (platform == disablePlatform) {
                                isDisable = true;
                                AmberAdLog.w(String.format("【%s->Disable】广告移除 %d 平台", AdTypeNameGetter.getTypeName(mAdTypeId).toUpperCase(), platform));
                                break;
                            }
                        }
                    }
                    if (isDisable) {
                        continue;
                    }
                    //🚫黑名单剔除广告:测试广告不移除黑名单
                    if (!AmberAdSdk.getInstance().isTestAd()) {
                        // The platform id is looked up in the limit config as a string.
                        if (AdLimitConfigManager.getInstance(mContext).isLimit(String.valueOf(platform))) {
                            AmberAdLog.w(String.format("【%s->Limit】广告移除 %d 平台", AdTypeNameGetter.getTypeName(mAdTypeId).toUpperCase(), platform));
                            continue;
                        }
                    }
                    tmp.add(adData);

                }
            }
        }
        return tmp;
    }

    /**
     * Static, so the constructor can wrap the listener before super runs, and Action.OUT tags the
     * outer direction.
     */
    private static AdLifecycleListenerContract.AdLifecycleListener createHookOutListener(IAdListener adListener) {
        return new StrictAdLifecycleListener(new OutAdLifecycleListener(adListener), Action.OUT);
    }

    /**
     * Counterpart for inner load listeners, which are also routed through the test manager's proxy
     * and tagged Action.IN.
     */
    public static AdLifecycleListenerContract.LoadListener createHookInListener(AdLifecycleListenerContract.LoadListener listener) {
        return new StrictAdLifecycleListener(TestManager.createInLoadListenerProxy(new InLoadListener(listener)), Action.IN);
    }

    private void onAdRequestStartSuccess(ControllerData controllerData) {
        // Unlike the failure path, this reports the config id and both the transformed and
        // original load methods.
        mOuterAdListener.onAdRequestStartSuccess(mAdOptions,
                SimpleAdConfig.newBuilder()
                        .adTypeId(mAdTypeId)
                        .amberAppId(mAmberAppId)
                        .amberPlacementId(mAmberPlacementId)
                        .configId(controllerData.getConfigId())
                        .adLoadMethod(controllerData.getLoadMethod())
                        .adOriginLoadMethod(controllerData.getOriginLoadMethod())
                        .adOptions(mAdOptions).build());
    }

    private void onAdRequestStartFailure(String reason) {
        // A load method of -1 marks that none was resolved. The failure is also sent as
        // onAdLoadFailure with a null ad, so callers waiting on a load outcome still get one.
        mOuterAdListener.onAdRequestStartFailure(mAdOptions,
                SimpleAdConfig.newBuilder()
                        .adTypeId(mAdTypeId)
                        .amberAppId(mAmberAppId)
                        .amberPlacementId(mAmberPlacementId)
                        .adLoadMethod(-1).build());
        if (mOuterAdListener != null) {
            mOuterAdListener.onAdLoadFailure(null, AdError.create(reason));
        }
        AmberAdLog.w("onAdRequestStartFailure " + reason);
    }

    @Override
    public boolean isCloudSmith() {
        return isCloudSmith;
    }

    @Override
    public void destroy() {
        // A second call returns at once without touching the recycle manager.
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        AdResourceRecycleManager.getInstance().destroyAll(mUniqueId);
    }

    public boolean isDestroy() {
        return isDestroyed;
    }

    public String getUniqueId4Statistical() {
        return mUniqueId4Statistical;
    }

    /**
     * Iterates over a copy of the list. A null list, or entries that are null, count as no match.
     */
    protected boolean contains(List<AdData> list, Predicate<AdData> predicate) {
        if (list == null) return false;
        for (AdData adData : new ArrayList<>(list)) {
            if (adData != null && predicate.apply(adData)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return null or throw AdException to drop an entry, and controllerIndex is the position the
     * controller will take in the chain.
     */
    public abstract IAdController createAdController(Context context, int controllerIndex, String amberAppId, ControllerData controllerData, AdData adData) throws AdException;

    /**
     * Chooses a strategy once from the transformed load method, binds its listener and shows it to
     * the manager before requestAd runs it.
     */
    private static class AdRequester {
        private final IAdLoadStrategy strategy;

        public AdRequester(
                BaseAdManager manager,
                AdLifecycleListenerContract.AdLifecycleListener hookOutListener,
                ControllerData controllerData,
                List<IAdController> controllers) {
            int loadMethod = controllerData.getLoadMethod();
            // Method 1 selects the serial strategy and 5 the head-tail serial one. Cloud-smith
            // methods branch further, and anything else runs in parallel.
            if (loadMethod == 1) {
                //顺序加载策略
                strategy = new SerialLoadStrategyImpl(manager, hookOutListener, hookOutListener, controllerData, controllers);
            } else if (loadMethod == 5) {
                strategy = new SerialHeadTailLoadStrategyImpl(manager, hookOutListener, hookOutListener, controllerData, controllers);
            } else if (AdLoadMethodHelper.isBelongToCloudSmith(loadMethod)) {
                // The stored method becomes 8 for ad type 3 and 7 otherwise, while the local
                // loadMethod keeps the value used below.
                controllerData.setLoadMethod(manager.mAdTypeId == 3 ? 8 : 7);
                int adMobSize = 0;
                boolean mobSize = false;
                // Counts platform-50002 controllers and notes whether any platform-50001
                // controller exists.
                for (IAdController controller : controllers) {
                    if (controller.getAdPlatformId() == 50002) {
                        adMobSize++;
                    } else if (controller.getAdPlatformId() == 50001) {
                        mobSize = true;
                    }
                }
                // Needs at least four 50002 controllers, e.g. three of them plus a 50001 still go
                // parallel. Cloud-smith strategies get only the first controller's unique id, not
                // the list.
                if (adMobSize > 3) {
                    manager.isCloudSmith = true;
                    // Without platform 50001 the short strategy is always used; otherwise the original load method decides
                    int cloudSmithMethod = mobSize ? loadMethod : 9;
                    // E.g. loadMethod 10 with a 50001 controller runs the long strategy, while
                    // loadMethod 10 without one becomes 9 and runs the short strategy.
                    if (cloudSmithMethod == 10) {
                        strategy = new CSLongAdLoadStrategy(manager, hookOutListener, hookOutListener, controllerData, controllers.get(0).getUniqueId());
                    } else {
                        strategy = new CSShortAdLoadStrategy(manager, hookOutListener, hookOutListener, controllerData, controllers.get(0).getUniqueId());
                    }
                } else {
                    strategy = new ParallelLoadStrategyImpl(manager, hookOutListener, hookOutListener, controllerData, controllers);
                }
            } else {
                strategy = new ParallelLoadStrategyImpl(manager, hookOutListener, hookOutListener, controllerData, controllers);
            }
            // Binding comes before the hook, so afterCreateAdLoadStrategy receives a strategy
            // whose listener is already bound.
            strategy.bindAdLifecycleListener();
            manager.afterCreateAdLoadStrategy(strategy);
        }

        public void requestAd() {
            strategy.requestAd();
        }
    }

    /**
     * Hook that does nothing by default, called from the AdRequester constructor before the
     * strategy's requestAd.
     */
    public void afterCreateAdLoadStrategy(IAdLoadStrategy strategy) {
    }
}
