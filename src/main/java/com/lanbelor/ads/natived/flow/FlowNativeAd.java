/*
 * Holds a Flow ad whose content is set up front by its controller, so loading needs no request:
 * loadAd only reports request and success to the load listener. View creation, rendering and
 * preparation are delegated to a FlowAdvancedRender built from the config's view binder. Clicks on
 * registered views notify the interaction listener and then open the ad's jump link with its
 * referrer through FlowAdUtils.
 */
package com.lanbelor.ads.natived.flow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.FlowAdUtils;

import java.util.List;

/**
 * Flow 原生广告
 */
public class FlowNativeAd extends AmberNativeAdImpl {

    /**
     * Raw data from the controller; kept for getFlowAdData and not read elsewhere in this class.
     */
    private FlowAdData mFlowAdData;
    private FlowAdvancedRender mFlowAdvancedRender;

    FlowNativeAd(Context context, IAdController controller) {
        super(context, controller);
        // Built from the config's binder, which setViewBinder can replace later.
        mFlowAdvancedRender = new FlowAdvancedRender(mNativeAdConfig.viewBinder, controller);
    }

    public void setFlowAdData(FlowAdData flowAdData) {
        mFlowAdData = flowAdData;
    }

    public FlowAdData getFlowAdData() {
        return mFlowAdData;
    }

    @Override
    public void initAd() {
    }

    @Override
    public void loadAd() {
        // Both callbacks fire synchronously, in this order, since the content was already set by
        // the controller.
        mLoadListener.onAdRequest(this);
        mLoadListener.onAdLoadSuccess(this);
    }

    @Override
    public View createAdView(ViewGroup parent) {
        return mFlowAdvancedRender == null ? null :mFlowAdvancedRender.createAdView(getAppContext(), parent);
    }

    @Override
    public AmberNativeViewHolder renderAdView(View view) {
        return mFlowAdvancedRender == null ? null :mFlowAdvancedRender.renderAdView(view, this);
    }

    @Override
    public void prepare(View view) {
        prepare(view, null);
    }

    @Override
    public void prepare(View view, List<View> views) {
        if (mFlowAdvancedRender == null)
            return;
        // A null list keeps the whole ad view as the click target; otherwise only the listed views
        // are.
        if (views == null) {
            mFlowAdvancedRender.prepare(view, this);
        } else {
            mFlowAdvancedRender.prepare(view, views, this);
        }
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        // A null binder is ignored so the current one stays in use.
        if (mFlowAdvancedRender != null && viewBinder != null) {
            mFlowAdvancedRender.setViewBinder(viewBinder);
        }
    }

    void registerViewForInteraction(View adView) {
        registerViewForInteraction(adView, null);
    }

    void registerViewForInteraction(View adView, List<View> views) {
        if (views == null) {
            setViewClick(adView);
        } else {
            // When a list is given the ad view itself gets no click listener, and each listed view
            // must be non-null.
            for (View view: views) {
                setViewClick(view);
            }
        }
    }

    private void setViewClick(final View adView) {
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported before the jump is attempted, so it is counted even when
                // the link is empty.
                mInteractionListener.onAdClick(FlowNativeAd.this);

                handleClickIntent(adView);
            }
        });
    }

    private void handleClickIntent(View adView) {
        // Jumps only with a non-empty link and a context; otherwise it just logs.
        if (!TextUtils.isEmpty(getJumpLink()) && adView.getContext() != null) {
            FlowAdUtils.handleClickIntent(adView.getContext(), getJumpLink(), getReferrer());
        } else {
            AmberAdLog.d("点击跳转失败：广告跳转链接为空或者getContext为null");
        }
    }

    @Override
    protected void destroyAd() {
        // Nothing Flow-specific is released; it only calls notifyAdDestroy.
        notifyAdDestroy();
    }
}
