// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import standin.ads.Placeholder;

public class AppLovinAdView extends FrameLayout {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(AppLovinAdSize.BANNER, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd ad) {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                addView(Placeholder.view(getContext(), null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                getChildAt(0).setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.adClicked(ad);
                    }
                });
                loadListener.adReceived(ad);
            }

            public void failedToReceiveAd(int errorCode) {
                if (!destroyed) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
