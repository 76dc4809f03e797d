package com.lanbelor.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.base.BaseAd;
import com.lanbelor.ads.ad.controller.BaseAdController;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.admixer.AdMixerAdPlatformCreator;
import com.lanbelor.ads.admob.AdMobAdPlatformCreator;
import com.lanbelor.ads.applovin.AppLovinAdPlatformCreator;
import com.lanbelor.ads.banner.base.AmberBannerAd;
import com.lanbelor.ads.config.AdConfigManager;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.facebook.FacebookAdPlatformCreator;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.mopub.MoPubAdPlatformCreator;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.tt_international.TTInternationalAdPlatformCreator;
import com.lanbelor.ads.unity.UnityAdPlatformCreator;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.video.base.AmberRewardVideoAd;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.ads.Placeholder;

/**
 * Each network's controller, made by AdFactory from a config line, loads each ad type its adapter
 * supports from the network's stand-in, and the ad shows, takes a click or closes.
 */
@RunWith(RobolectricTestRunner.class)
// The library alone, without the app's start-up (DocumentsApplication) around it.
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class NetworkAdaptersTest {
    private static boolean sInit;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private IAd ad;

    @Before
    public void setUp() throws Exception {
        Placeholder.noFill = false;
        // A new Application per test: follow its activities as the SDK and the stand-ins do at start.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityLifeAware.INSTANCE);
        Placeholder.watch(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        if (!sInit) {
            sInit = true;
            GlobalConfig.getInstance().setDomainConfig(slot -> "http://127.0.0.1:9");
            AmberAdSdk.getInstance().initSDK(new AmberAdSdk.InitialConfig.Builder("1", true)
                    .addAdPlatform(new AdMobAdPlatformCreator()).addAdPlatform(new AppLovinAdPlatformCreator(true))
                    .addAdPlatform(new FacebookAdPlatformCreator()).addAdPlatform(new MoPubAdPlatformCreator())
                    .addAdPlatform(new AdMixerAdPlatformCreator()).addAdPlatform(new UnityAdPlatformCreator())
                    .addAdPlatform(new TTInternationalAdPlatformCreator()).build());
            // Pangle, Unity and MoPub start once the config (here the asset) gives their app ids.
            idle();
        }
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(Placeholder.DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Loads one ad of the type from a placement whose only source is the given ad line. */
    private void load(int type, int bannerSize, int loadMethod, String adLine) throws Exception {
        ControllerData data = new Gson().fromJson("{\"conf_id\":\"1\",\"app_placement_id\":\"unit\",\"concurrent\":\""
                + loadMethod + "\",\"ad\":[" + adLine + "]}", ControllerData.class);
        AmberViewBinder binder = AmberViewBinder.getDefaultOne();
        BaseAdController controller = type == 1
                ? AdFactory.createNativeAdController(activity, 0, "1", binder, data, data.getAdList().get(0), null)
                : type == 2 ? AdFactory.createBannerAdController(activity, 0, "1", bannerSize, data, data.getAdList().get(0), null)
                : type == 3 ? AdFactory.createInterstitialAdController(activity, 0, "1", data, data.getAdList().get(0), null)
                : AdFactory.createRewardVideoAdController(activity, 0, "1", data, data.getAdList().get(0), null);
        events.clear();
        ad = null;
        controller.setAdLoadListener(new AdLifecycleListenerContract.SimpleLoadListener() {
            public void onAdLoadSuccess(IAd loaded) {
                ad = loaded;
                events.add("loaded");
            }

            public void onAdLoadFailure(IAd failed, AdError<IAd> error) {
                events.add("failed");
            }
        });
        controller.setAdInteractionListener(new AdLifecycleListenerContract.SimpleInteractionListener() {
            public void onAdShow(IAd shown) {
                events.add("show");
            }

            public void onAdFailedToShow(IAd ad, AdError<IAd> error) {
                events.add("not shown");
            }

            public void onAdClick(IAd clicked) {
                events.add("click");
            }

            public void onAdClosed(IAd closed) {
                events.add("close");
            }

            public void onUserEarnedReward(IAd rewarded) {
                events.add("reward");
            }
        });
        controller.loadAd();
        for (int i = 0; i < 20 && events.isEmpty(); i++) {
            idle();
        }
    }

    /** Shows the loaded ad: full-screen ones are closed, views are put on screen and tapped. */
    private String show() {
        if (ad instanceof AmberInterstitialAd || ad instanceof AmberRewardVideoAd) {
            if (ad instanceof AmberInterstitialAd) {
                ((AmberInterstitialAd) ad).showAd(activity);
            } else {
                ((AmberRewardVideoAd) ad).showAd(activity);
            }
            idle();
            ShadowDialog.getLatestDialog().dismiss();
        } else {
            ViewGroup parent = new FrameLayout(activity);
            activity.setContentView(parent);
            View view = ad instanceof AmberNativeAdImpl ? ((AmberNativeAdImpl) ad).getAdView(parent) : ((AmberBannerAd) ad).getAdView(parent);
            if (view.getParent() == null) {
                parent.addView(view);
            }
            idle();
            click(view);
            activity.setContentView(new FrameLayout(activity));
        }
        idle();
        return events.toString();
    }

    /** Taps the first clickable view of the ad. */
    private static boolean click(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String loadAndShow(int type, int bannerSize, String adLine) throws Exception {
        load(type, bannerSize, 1, adLine);
        assertEquals("[loaded]", events.toString());
        return show();
    }

    private static String line(int platform) {
        return "{\"platform_id\":" + platform + ",\"placement_id\":\"p" + platform + "\",\"placement_app_id\":\"a" + platform + "\"}";
    }

    @Test
    public void adMob() throws Exception {
        assertTrue(loadAndShow(1, 0, line(50002)).contains("click"));
        assertTrue(loadAndShow(2, 1003, line(50002)).contains("click"));
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50002)));
        assertEquals("[loaded, show, reward, close]", loadAndShow(4, 0, line(50002)));
    }

    @Test
    public void facebook() throws Exception {
        assertTrue(loadAndShow(1, 0, line(50001)).contains("click"));
        assertTrue(loadAndShow(2, 1001, line(50001)).contains("click"));
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50001)));
        assertEquals("[loaded, show, reward, close]", loadAndShow(4, 0, line(50001)));
    }

    @Test
    public void moPub() throws Exception {
        assertTrue(loadAndShow(1, 0, line(50003)).contains("click"));
        assertTrue(loadAndShow(2, 1001, line(50003)).contains("click"));
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50003)));
        assertEquals("[loaded, show, reward, close]", loadAndShow(4, 0, line(50003)));
    }

    @Test
    public void appLovinMax() throws Exception {
        assertTrue(loadAndShow(2, 1003, line(50027)).contains("click"));
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50027)));
        assertEquals("[loaded, show, reward, close]", loadAndShow(4, 0, line(50027)));
    }

    @Test
    public void unity() throws Exception {
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50033)));
    }

    @Test
    public void admixer() throws Exception {
        assertTrue(loadAndShow(2, 1003, line(50025)).contains("click"));
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50025)));
    }

    @Test
    public void pangle() throws Exception {
        assertTrue(loadAndShow(2, 1001, line(50021)).contains("click"));
        assertEquals("[loaded, show, close]", loadAndShow(3, 0, line(50021)));
    }

    @Test
    public void eachBidSetsTheEcpmFromItsPriceAndItsAdShows() throws Exception {
        StandInServer.startOnce();
        Placeholder.BID_CENTS.put("FACEBOOK_BIDDER", 150.0);
        Placeholder.BID_CENTS.put("UNITY_BIDDER", 320.0);
        Placeholder.BID_CENTS.put("APPLOVIN_BIDDER", 240.0);
        int[][] bids = {{50001, 150}, {50036, 320}, {50035, 240}};
        for (int[] bid : bids) {
            load(3, 0, 6, line(bid[0]));
            assertEquals(bid[0] + " " + events, "[loaded]", events.toString());
            assertEquals(bid[1] / 100.0, ((BaseAd) ad).getEcpm(), 1e-9);
            assertEquals("[loaded, show, close]", show());
        }
    }

    /** The platform whose ad a bidding chain of the three bidders gives. */
    private int biddingChainWinner() throws Exception {
        AdConfigManager.getInstance().getAdMap().put("bid", new Gson().fromJson("{\"conf_id\":\"1\",\"app_placement_id\":\"bid\","
                + "\"timeout\":\"5000\",\"concurrent\":\"8\",\"ad\":[" + line(50001) + "," + line(50036) + "," + line(50035) + "]}",
                ControllerData.class));
        List<AmberInterstitialAd> loaded = new ArrayList<>();
        new AmberInterstitialManager(activity, "1", "bid", new AmberInterstitialAdListener() {
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            public void onAdLoaded(AmberInterstitialAd ad) {
                loaded.add(ad);
            }

            public void onError(String msg) {
                loaded.add(null);
            }

            public void onLoggingImpression(AmberInterstitialAd ad) {
            }

            public void onAdClicked(AmberInterstitialAd ad) {
            }

            public void onAdClose(AmberInterstitialAd ad) {
            }
        }).requestAd();
        // The clock moves at half speed, so the bids (over HTTP) come before the creatives load.
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return loaded.get(0).getAdPlatformId();
    }

    @Test
    public void aBiddingChainGivesTheHighestBidAndTellsUnityWhetherItWon() throws Exception {
        StandInServer.startOnce();
        List<String> notices = new java.util.concurrent.CopyOnWriteArrayList<>();
        StandInServer.handle("auction.unityads.example", "/notice", ex -> {
            notices.add(ex.getRequestURI().getPath());
            StandInServer.reply(ex, 204, "");
        });
        Placeholder.BID_CENTS.put("FACEBOOK_BIDDER", 150.0);
        Placeholder.BID_CENTS.put("APPLOVIN_BIDDER", 240.0);
        Placeholder.BID_CENTS.put("UNITY_BIDDER", 320.0);
        assertEquals(50036, biddingChainWinner());
        Placeholder.BID_CENTS.put("UNITY_BIDDER", 100.0);
        assertEquals(50035, biddingChainWinner());
        for (int i = 0; i < 20 && notices.size() < 2; i++) {
            idle();
        }
        assertEquals("[/notice/win, /notice/loss]", notices.toString());
    }

    @Test
    public void noFillFailsTheLoad() throws Exception {
        Placeholder.noFill = true;
        for (int platform : new int[]{50001, 50002, 50003, 50021, 50025, 50027, 50033}) {
            load(3, 0, 1, line(platform));
            assertEquals(platform + "", "[failed]", events.toString());
        }
        Placeholder.noFill = false;
    }

    @Test
    public void aPersonalisedAdMobAdIsNotShownOnceConsentIsWithdrawn() throws Exception {
        load(3, 0, 1, line(50002));
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(activity, false);
        ((AmberInterstitialAd) ad).showAd(activity);
        idle();
        assertEquals("[loaded, not shown]", events.toString());
    }
}
