package com.lanbelor.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbelor.ads.ad.base.AbstractAd;

/**
 * The frame an ad's view is handed out in, so every ad view the app gets has one known type.
 */
public class AdViewWrapper extends FrameLayout {
    private final AbstractAd mAd;

    public AdViewWrapper(Context context, View adView, AbstractAd ad) {
        this(context, null, 0, adView, ad);
    }

    public AdViewWrapper(Context context, AttributeSet attrs, int defStyleAttr, View adView, AbstractAd ad) {
        super(context, attrs, defStyleAttr);
        mAd = ad;
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setId(adView.getId()); // a layout's wrapper FrameLayout (@id/_ad_wrapper_view): the renderers find it here
        }
    }

    public AbstractAd getAd() {
        return mAd;
    }
}
