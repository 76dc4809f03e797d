package com.lanbelor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.config.InterstitialAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialActivity;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.interstitial.base.AbsInterstitialController;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.interstitial.flow.FlowInterstitialActivity;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.manager.AdPreferenceManager;
import com.lanbelor.ads.manager.AmberInterstitialManager;
import com.lanbelor.ads.manager.AmberMultiNativeManager;
import com.lanbelor.ads.manager.IAmberMultiNativeManager;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAdListener;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.FlowAdUtils;
import com.lanbelor.ads.value.EcpmEventSend;
import com.lanbelor.ads.value.EcpmUploadTask;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.config.domain.TopSmartDomainConfig;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK from initSDK to a shown and closed interstitial, against the ad backend stand-in and a
 * test-only network (platforms 5009x: even ids load, odd ids fail).
 */
@RunWith(RobolectricTestRunner.class)
// The library alone, without the app's start-up (DocumentsApplication) around it.
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AdSdkTest {
    static final String FLOW = "{\"copywriting\":[{\"title\":\"House\",\"desc\":\"d\",\"call_to_action\":\"Go\",\"language\":\"en\"}],"
            + "\"jump_link\":\"https://example.com\"}";
    static String backendConfig = placement("serial", 1, 50091, 50092) + "," + placement("parallel", 4, 50094, 50097)
            + "," + placement("limit", 1, 50096, 50098) + "," + placement("failing", 4, 50091, 50093)
            + "," + placement("FM_HomePage_New", 1, 50092).replace("{\"app_placement_id", "{\"conf_id\":\"backend\",\"app_placement_id")
            + "," + placement("slow", 1, 50099, 50092) + "," + placement("house", 1, 50017)
            + "," + placement("consent", 1, 50094, 50010).replace("}]}", ",\"ad_style\":\"1\",\"data\":" + FLOW + "}]}")
            + "," + placement("multi", 1, 50010).replace("}]}", ",\"ad_style\":\"1\",\"data\":" + FLOW + "}]}");
    static String limitStrategy = "{\"status\":\"OK\",\"data\":{\"impression_limit\":{\"limit_status\":\"1\","
            + "\"impression_limit_time\":\"3600000\",\"limit_count\":\"1\",\"limit_time\":\"3600000\",\"limit_platform\":[\"50096\"]}}}";
    private static boolean sInit;
    private static volatile boolean sBackendDown;
    private static final List<String> sSentEvents = new ArrayList<>();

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
        // Robolectric makes an application per test; the SDK's context follows it.
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        if (sInit) {
            return;
        }
        sInit = true;
        StandInServer.startOnce();
        StandInServer.handle("adconfig.example", "/adconfig.php", e -> StandInServer.reply(e, sBackendDown ? 500 : 200,
                "{\"configure\":{\"app_id\":1,\"controller\":[" + backendConfig + "]}}"));
        StandInServer.handle("adlog.example", "/adcontrol.php", e -> StandInServer.reply(e, 200, limitStrategy));
        GlobalConfig.getInstance().setDomainConfig(new TopSmartDomainConfig());
        AmberAdSdk.InitialConfig.Builder builder = new AmberAdSdk.InitialConfig.Builder("1", true);
        for (int platform = 50091; platform <= 50099; platform++) {
            builder.addAdPlatform(new TestCreator(platform));
        }
        builder.setOnEventSendCallback((eventName, bundle) -> sSentEvents.add(eventName));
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
            if (getAdPlatformId() == 50099) {
                return;
            }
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
            // The app's placements spread over the networks the app registers, the house ad after each.
            String spread = "FM_GuidePage_1st_New 50001 50010, FM_GuidePage_2st_New 50033 50010, FM_StartPage_New 50027 50010,"
                    + " FM_HomePage_New 50002 50010, FM_Clean_Result_Interstitial_New 50002 50010,"
                    + " FM_Clean_Result_Native_New 50001 50010, FM_Boost_Result_Interstitial_New 50021 50010,"
                    + " FM_Boost_Result_Native_New 50025 50010, FM_Saver_Result_Interstitial_New 50003 50010,"
                    + " FM_Saver_Result_Native_New 50021 50010, FM_CPU_Result_Interstitial_New 50025 50010,"
                    + " FM_CPU_Result_Native_New 50027 50010, FM_Security_Result_Interstitial_New 50010 50002,"
                    + " FM_Security_Result_Native_New 50003 50010, FM_InstallScan_Result_Interstitial 50027 50010,"
                    + " FM_InstallScan_Result_Native 50017 50010";
            StringBuilder found = new StringBuilder();
            for (String line : spread.split(", ")) {
                String unit = line.split(" ")[0];
                found.append(found.length() == 0 ? "" : ", ").append(unit);
                for (com.lanbelor.ads.data.AdData ad : configOf(unit).getAdList()) {
                    found.append(' ').append(ad.getPlatform());
                    // A network's line carries its eCPM, an impression's value for the ad value events.
                    assertTrue(unit, ad.getPlatform() == 50010 || ad.getEcpm() > 0);
                }
            }
            assertEquals(spread, found.toString());
        } finally {
            sBackendDown = false;
        }
    }

    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void serialChainGoesOnWhenANetworkNeverAnswers() throws Exception {
        assertEquals(50092, ((AmberInterstitialAd) request("slow").get(0)).getAdPlatformId());
    }

    @Test
    public void withoutConsentOnlyTheHouseAndBigNetworksStay() throws Exception {
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(RuntimeEnvironment.getApplication(), false);
        List<Object> events = request("consent");
        assertEquals(50010, ((AmberInterstitialAd) events.get(0)).getAdPlatformId());
        showAndClose(events);
        assertEquals(FlowInterstitialActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void houseAdFromTheBackendShows() throws Exception {
        List<Object> events = request("house");
        assertEquals(50017, ((AmberInterstitialAd) events.get(0)).getAdPlatformId());
        showAndClose(events);
        assertEquals(InterstitialActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void houseAdLinkWithoutQueryGetsTheReferrerAsQuery() {
        FlowAdUtils.handleClickIntent(RuntimeEnvironment.getApplication(), "https://example.com/offer", "ag");
        assertEquals("ag_" + RuntimeEnvironment.getApplication().getPackageName(),
                nextStarted().getData().getQueryParameter("referrer"));
    }

    @Test
    public void multiNativeGivesAView() throws Exception {
        AmberMultiNativeAd[] loaded = new AmberMultiNativeAd[1];
        new AmberMultiNativeManager(RuntimeEnvironment.getApplication(), "1", "multi", AmberViewBinder.getDefaultOne(),
                new AmberMultiNativeAdListener() {
                    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager) {
                    }

                    public void onAdRequest(AmberMultiNativeAd ad) {
                    }

                    public void onAdLoaded(AmberMultiNativeAd ad) {
                        loaded[0] = ad;
                    }

                    public void onAdFailed(String msg) {
                    }

                    public void onAdImpression(AmberMultiNativeAd ad) {
                    }

                    public void onAdClick(AmberMultiNativeAd ad) {
                    }

                    public void onAdClose(AmberMultiNativeAd ad) {
                    }
                }, 1003).requestAd();
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(loaded[0].getAdView(null));
    }

    @Test
    public void adValueEventsReachTheAppsCallback() {
        EcpmEventSend.getInstance().sendUserACAdValue(new EcpmUploadTask.EcpmEventBean(0.03, System.currentTimeMillis()));
        assertTrue(sSentEvents.contains(EcpmEventSend.AC25Define.TYPE_0_02));
    }
}
