package com.lanbelor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.base.AbsInterstitialController;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.manager.AdPreferenceManager;
import com.lanbelor.ads.manager.AmberInterstitialManager;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.config.domain.TopSmartDomainConfig;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK from initSDK to a shown and closed interstitial, against the ad backend stand-in and a
 * test-only network (platforms 5009x: even ids load, odd ids fail).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    static String backendConfig = placement("serial", 1, 50091, 50092) + "," + placement("parallel", 4, 50094, 50097)
            + "," + placement("limit", 1, 50096, 50098) + "," + placement("failing", 4, 50091, 50093)
            + "," + placement("FM_HomePage_New", 1, 50092).replace("{\"app_placement_id", "{\"conf_id\":\"backend\",\"app_placement_id");
    static String limitStrategy = "{\"status\":\"OK\",\"data\":{\"impression_limit\":{\"limit_status\":\"1\","
            + "\"impression_limit_time\":\"3600000\",\"limit_count\":\"1\",\"limit_time\":\"3600000\",\"limit_platform\":[\"50096\"]}}}";
    private static boolean sInit;
    private static volatile boolean sBackendDown;

    static String placement(String id, int loadMethod, int... platforms) {
        StringBuilder ads = new StringBuilder();
        for (int platform : platforms) {
            ads.append(ads.length() == 0 ? "" : ",").append("{\"platform_id\":").append(platform)
                    .append(",\"placement_id\":\"p").append(platform).append("\"}");
        }
        return "{\"app_placement_id\":\"" + id + "\",\"concurrent\":\"" + loadMethod + "\",\"timeout\":\"5000\",\"ad\":[" + ads + "]}";
    }

    @Before
    public void setUp() throws Exception {
        if (sInit) {
            return;
        }
        sInit = true;
        StandInServer.startOnce();
        StandInServer.handle("adconfig.example", "/adconfig.php", e -> StandInServer.reply(e, sBackendDown ? 500 : 200,
                "{\"configure\":{\"app_id\":1,\"controller\":[" + backendConfig + "]}}"));
        StandInServer.handle("adlog.example", "/adcontrol.php", e -> StandInServer.reply(e, 200, limitStrategy));
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        GlobalConfig.getInstance().setDomainConfig(new TopSmartDomainConfig());
        AmberAdSdk.InitialConfig.Builder builder = new AmberAdSdk.InitialConfig.Builder("1", true);
        for (int platform = 50091; platform <= 50098; platform++) {
            builder.addAdPlatform(new TestCreator(platform));
        }
        AmberAdSdk.getInstance().initSDK(builder.build());
    }

    /** Requests an interstitial and waits for its answer: the loaded ad's platform, or the error. */
    static List<Object> request(String placement) throws InterruptedException {
        List<Object> events = new ArrayList<>();
        new AmberInterstitialManager(RuntimeEnvironment.getApplication(), "1", placement, new AmberInterstitialAdListener() {
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            public void onAdLoaded(AmberInterstitialAd ad) {
                events.add(ad);
            }

            public void onError(String msg) {
                events.add(msg);
            }

            public void onLoggingImpression(AmberInterstitialAd ad) {
                events.add("impression");
            }

            public void onAdClicked(AmberInterstitialAd ad) {
            }

            public void onAdClose(AmberInterstitialAd ad) {
                events.add("close");
            }
        }).requestAd();
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return events;
    }

    static void showAndClose(List<Object> events) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((AmberInterstitialAd) events.get(0)).showAd(activity);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serialChainLoadsTheFirstAdThatFillsAndShowsIt() throws Exception {
        List<Object> events = request("serial");
        assertEquals(50092, ((AmberInterstitialAd) events.get(0)).getAdPlatformId());
        showAndClose(events);
        assertEquals("[impression, close]", events.subList(1, events.size()).toString());
    }

    @Test
    public void parallelChainReturnsTheBestFilledAd() throws Exception {
        List<Object> events = request("parallel");
        assertEquals(50094, ((AmberInterstitialAd) events.get(0)).getAdPlatformId());
        showAndClose(events);
        assertTrue(events.contains("close"));
    }

    @Test
    public void allFailedReportsOneError() throws Exception {
        List<Object> events = request("failing");
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof String);
    }

    @Test
    public void impressionLimitFromBackendRemovesThePlatform() throws Exception {
        List<Object> first = request("limit");
        if (first.get(0) instanceof AmberInterstitialAd && ((AmberInterstitialAd) first.get(0)).getAdPlatformId() == 50096) {
            showAndClose(first);
        }
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(50098, ((AmberInterstitialAd) request("limit").get(0)).getAdPlatformId());
    }

    /** A network whose ads answer after 100 ms; odd platform ids fail. */
    static class TestCreator extends AbstractAdPlatformCreator {
        private final int mPlatform;

        TestCreator(int platform) {
            mPlatform = platform;
        }

        public int getAdPlatformId() {
            return mPlatform;
        }

        public int getAdVersionCode() {
            return 1;
        }

        public String getAdPlatformName() {
            return "test" + mPlatform;
        }

        public void init(Context context, String appId, OnPlatformInitListener listener) {
            mInit = true;
            listener.onInitSuccess(mPlatform);
        }

        public IAdController createAdController(Context context, BaseAdConfig adConfig) {
            try {
                return new AbsInterstitialController(context, (InterstitialAdConfig) adConfig) {
                    public void loadAd() {
                        new TestAd(context, this).loadAd();
                    }
                };
            } catch (AdException e) {
                return null;
            }
        }
    }

    static class TestAd extends AmberInterstitialAdImpl {
        private boolean mLoaded;

        TestAd(Context context, IAdController controller) {
            super(context, controller);
        }

        protected void initAd() {
        }

        protected void loadAd() {
            mLoadListener.onAdRequest(this);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getAdPlatformId() % 2 == 0) {
                    mLoaded = true;
                    mLoadListener.onAdLoadSuccess(this);
                } else {
                    mLoadListener.onAdLoadFailure(this, AdError.create(this, "no fill"));
                }
            }, 100);
        }

        public boolean isAdLoad() {
            return mLoaded;
        }

        protected void realShowAd(Activity activity) {
            mInteractionListener.onAdShow(this);
            mInteractionListener.onAdClosed(this);
        }

        protected void destroyAd() {
            mLoaded = false;
        }
    }

    /** The placement config of a new AdConfigManager, once it has asked the backend. */
    static ControllerData configOf(String placement) throws Exception {
        Constructor<AdConfigManager> constructor = AdConfigManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AdConfigManager manager = constructor.newInstance();
        manager.initAdConfig("1");
        ControllerData[] result = new ControllerData[1];
        manager.loadAdConfig("1", placement, new AdConfigManager.AdConfigLoadListener() {
            public void onSuccess(ControllerData controllerData) {
                result[0] = controllerData;
            }

            public void onFailed(String reason) {
            }
        });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void backendConfigWinsOverTheAsset() throws Exception {
        assertEquals("backend", configOf("FM_HomePage_New").getConfigId());
    }

    @Test
    public void assetConfigIsUsedWhenTheBackendIsDown() throws Exception {
        sBackendDown = true;
        AdPreferenceManager.saveAdDataJson(GlobalConfig.getInstance().getGlobalContext(), "");
        try {
            ControllerData data = configOf("FM_HomePage_New");
            assertEquals(2, data.getAdList().size());
            assertEquals(50010, data.getAdList().get(1).getPlatform());
        } finally {
            sBackendDown = false;
        }
    }
}
