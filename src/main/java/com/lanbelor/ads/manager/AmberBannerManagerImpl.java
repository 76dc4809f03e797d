/*
 * Banner variant of BaseAdManager that builds banner controllers through AdFactory and prepares a
 * placeholder view that reserves room for the banner before any ad arrives. When the ad chain
 * starts, it sizes the placeholder from the banner size code and the chain's platforms.
 * addSpaceViewToAdLayout then puts that placeholder into the host container and grows the
 * container to fit it after layout.
 */
package com.lanbelor.ads.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.tools.ToolUtils;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.listener.core.IBannerAdListener;
import com.lanbelor.ads.ad.manager.BaseAdManager;
import com.lanbelor.ads.ad.options.BannerAdOptions;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.module.ModuleConfig;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.view.AmberPlaceView;

import java.util.List;

/**
 * banner广告请求器
 */
public class AmberBannerManagerImpl extends BaseAdManager implements IAmberBannerManager {

    /**
     * Size code passed to every banner controller and used to pick the placeholder's height or
     * ratio.
     */
    private int bannerSize;
    /**
     * Placeholder built at chain start. It stays null until then, and also when the size code has
     * no known height or ratio.
     */
    private View spaceView;

    /**
     * 广告请求者构造函数
     *
     * @param context    android传递的主体
     * @param amberAppId 广告业务方APPID
     * @param amberPlacementId 广告位置ID
     */
    public AmberBannerManagerImpl(Context context, String amberAppId, String amberPlacementId,
                                  int bannerSize,
                                  IBannerAdListener adListener) {
        super(context, 2, amberAppId, amberPlacementId, adListener);
        this.bannerSize = bannerSize;
    }

    @Override
    protected void onAdChainBeginRun(List<AdData> chainAdDataList) {
        // The placeholder is built before the outer listener is told, so a listener that calls
        // addSpaceViewToAdLayout from this callback already finds it.
        spaceView = inflateSpaceView(chainAdDataList);
        mOuterAdListener.onAdChainBeginRun(this);
        AmberAdLog.v("inflateSpaceView 且广告链不为空");
    }

    @Override
    public IAdController createAdController(Context context, int adSequence, String amberAppId,
                                            ControllerData controllerData, AdData adData)
            throws AdException{
        // mAdOptions is cast to BannerAdOptions, so any options set on this manager must be banner
        // options or null.
        return AdFactory.createBannerAdController(context, adSequence, amberAppId,
                bannerSize, controllerData, adData, (BannerAdOptions) mAdOptions);
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }

    @Override
    public void addSpaceViewToAdLayout(final ViewGroup viewParent) {
        // Does nothing before the chain has started or for unsupported size codes, since spaceView
        // is then null.
        if (null == viewParent || null == spaceView) {
            // 暂不添加
            return;
        }

        // Clears the container first so the placeholder is its only child.
        viewParent.removeAllViews();
        viewParent.addView(spaceView);

        // Posted so the measured height is read after the placeholder has been through a layout
        // pass; read synchronously, it could still be 0.
        spaceView.post(new Runnable() {
            @Override
            public void run() {
                final ViewGroup.LayoutParams params = viewParent.getLayoutParams();
                if (null != params) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Container height is the placeholder height plus vertical padding; for
                    // example, a 104 px placeholder with 8 px top and bottom padding gives 120 px.
                    params.height = spaceView.getMeasuredHeight() + viewParent.getPaddingBottom() + viewParent.getPaddingTop();
                    viewParent.setLayoutParams(params);
                }
            }
        });
    }

    private View inflateSpaceView(List<AdData> adDataList) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (1003 == bannerSize) {
            // Size code 1003 gets a fixed 252 dp placeholder, whatever platforms are in the chain.
            return createSpaceView(mContext, params, ToolUtils.dp2px(mContext, 252));
        } else if (1001 == bannerSize) {
            int bannerHeight = 0;

            // 其中包含Admob, 则设置为Adaptive Banner的高度
            if (contains(adDataList, adData -> null != adData && adData.getPlatform() == 50002)) {
                bannerHeight = ModuleConfig.getInstance().getAdMobAdaptiveAdSizeHeight();
            }

            // The placeholder is never shorter than 52 dp. If 52 dp converts to 104 px and the
            // adaptive height is 90 px, the placeholder is 104 px; if the adaptive height is 150
            // px, 150 px wins.
            bannerHeight = Math.max(ToolUtils.dp2px(mContext, 52.f), bannerHeight);
            return createSpaceView(mContext, params, bannerHeight);
        }

        // 根据ad_size确定ratio
        float ratio = 0;
        // The remaining size codes map to a ratio handed to AmberPlaceView instead of a fixed
        // height.
        switch (bannerSize) {
            case 1004:
                // 20:3
                ratio = 6.6666665F;
                break;

            case 1005:
                // 4:1
                ratio = 4.0F;
                break;

            case 1006:
                ratio = 2.3076923F;
                break;

            case 1007:
                // 2:1
                ratio = 2.0F;
                break;

            case 1008:
                // 3:2
                ratio = 1.5F;
                break;

            case 1009:
                ratio = 1.2F;
                break;

            case 1010:
                ratio = 6.4F;
                break;

            case 1011:
                ratio = 1.7783505F;
                break;

            default:
                break;
        }

        // Unknown size codes produce no placeholder, which makes addSpaceViewToAdLayout a no-op.
        if (ratio <= 0) {
            return null;
        } else {
            AmberPlaceView amberPlaceView = new AmberPlaceView(mContext);
            amberPlaceView.setLayoutParams(params);
            amberPlaceView.setRatio(ratio);
            return amberPlaceView;
        }
    }

    /**
     * 获取占位View
     * @param context               context
     * @param layoutParams          layoutParams
     * @param height                height
     * @return                      占位View
     */
    private static View createSpaceView(Context context, ViewGroup.LayoutParams layoutParams, int height) {
        View emptyView = new View(context);
        // Sets the height on the passed params object itself, so the caller's params are changed
        // too.
        layoutParams.height = height;
        emptyView.setLayoutParams(layoutParams);
        // 0 is a fully transparent color, so the placeholder only takes up space.
        emptyView.setBackgroundColor(0);
        return emptyView;
    }
}
