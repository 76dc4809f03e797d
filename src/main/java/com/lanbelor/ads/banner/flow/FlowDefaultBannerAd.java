/*
 * Banner ad that renders FlowAdData in a bundled layout. The constructor inflates a layout chosen
 * by banner size. loadAd fills the title, description and call-to-action text, loads the icon and
 * main images, wires the call-to-action click, then sets the view and reports success, all within
 * one call. destroyAd only notifies destruction.
 */
package com.lanbelor.ads.banner.flow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.FlowAdUtils;

/**
 * the FlowBannerAd by using the default ad view
 *
 */
public class FlowDefaultBannerAd extends FlowBannerAd {

    private static final String TAG = "FlowBannerAd";

    /**
     * banner adView
     */
    private View mAdView;

    FlowDefaultBannerAd(Context context, IAdController ownerController,
            FlowAdData flowAdData) {
        super(context, ownerController, flowAdData);
        // Called after super has set bannerSize, which the layout choice reads.
        initAd();
    }


    @Override
    protected void initAd() {
        AmberAdLog.v("FlowBannerAd initAd");

        int layoutRes = R.layout._default_flow_banner_ad_layout_50;
        // Only the 250 size gets the larger layout; SIZE_NONE and every ratio size fall through to
        // the 50 layout set above.
        switch (bannerSize) {
            case AMBER_BANNER_SIZE_250:
                layoutRes = R.layout._default_flow_banner_ad_layout_250;
                break;
            case AMBER_BANNER_SIZE_50:
                layoutRes = R.layout._default_flow_banner_ad_layout_50;
                break;
        }

        // Inflated with no parent, so the root element's layout parameters from XML are not
        // applied here.
        mAdView = LayoutInflater.from(getAppContext()).inflate(layoutRes, null, false);
        AmberAdLog.i("FlowBannerAd placementId = " + mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v("FlowBannerAd loadAd");
        mLoadListener.onAdRequest(this);
        // The icon, title, description and CTA views are used without null checks, so both layouts
        // must contain them; only the main image is optional.
        ImageView bannerIconIv = mAdView.findViewById(R.id.mFlowBannerIconIv);
        TextView bannerTitleTv = mAdView.findViewById(R.id.mFlowBannerTitleTv);
        TextView bannerDescTv = mAdView.findViewById(R.id.mFlowBannerDescTv);
        TextView bannerCtaTv = mAdView.findViewById(R.id.mFlowBannerCtaTv);
        ImageView bannerMainIv = mAdView.findViewById(R.id.mFlowBannerMainIv);

        FlowMsg flowMsg = FlowAdUtils.parseFlowMsgFromFlowAdData(mFlowAdData);
        // If parsing yields no message, the text views keep whatever text the layout defines.
        if (flowMsg != null) {
            bannerTitleTv.setText(flowMsg.getTitle());
            bannerDescTv.setText(flowMsg.getDesc());
            bannerCtaTv.setText(flowMsg.getCallToAction());
        }

        //icon
        ImageLoader.INSTANCE.load(mAdView, bannerIconIv, mFlowAdData.getIconImg());

        //main
        if (bannerMainIv != null) {
            ImageLoader.INSTANCE.load(mAdView, bannerMainIv, mFlowAdData.getMainImg());
        }

        //cta
        bannerCtaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowAdUtils.handleClickIntent(getAppContext(), mFlowAdData.getJumpLink(),
                        mFlowAdData.getReferrerCampaign());

                mInteractionListener.onAdClick(FlowDefaultBannerAd.this);
            }
        });

        // Set before reporting success so the wrapped view and impression tracking exist when the
        // listener reacts.
        setAdView(mAdView);
        mLoadListener.onAdLoadSuccess(this);
    }

    @Override
    protected void destroyAd() {
        notifyAdDestroy();
    }
}
