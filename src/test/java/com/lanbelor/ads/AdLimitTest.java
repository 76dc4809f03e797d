package com.lanbelor.ads;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The frequency limit, alone in its JVM: the limit store keeps the database of the application it
 * was first made with, which Robolectric replaces between the methods of one class.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AdLimitTest {

    @Test
    public void impressionLimitFromBackendRemovesThePlatform() throws Exception {
        new AdSdkTest().setUp();
        AdLimitConfigManager limits = AdLimitConfigManager.getInstance(RuntimeEnvironment.getApplication());
        // The strategy from /adcontrol.php comes in the background after initSDK: wait for it.
        for (int i = 0; i < 500 && TextUtils.isEmpty(limits.getAdLimitStrategyDataJson()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<Object> first = AdSdkTest.request("limit");
        assertEquals(50096, ((AmberInterstitialAd) first.get(0)).getAdPlatformId());
        AdSdkTest.showAndClose(first);
        // The limit reaches isLimit through the database's LiveData: wait for it.
        for (int i = 0; i < 500 && !limits.isLimit("50096"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(50098, ((AmberInterstitialAd) AdSdkTest.request("limit").get(0)).getAdPlatformId());
    }
}
