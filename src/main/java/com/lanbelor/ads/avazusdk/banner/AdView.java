package com.lanbelor.ads.avazusdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.data.DataManager;
import com.lanbelor.ads.avazusdk.data.ResponseData;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;
import com.lanbelor.ads.avazusdk.util.AdClickHelper;
import com.lanbelor.ads.avazusdk.util.MainThreadExecutor;
import com.lanbelor.ads.avazusdk.util.Utils;
import com.lanbelor.ads.imageloader.ImageLoader;

/**
 * A banner of the in-house SDK: loads one ad from /ad.php and shows its picture (or icon) with its
 * title; a tap opens the click URL.
 */
public class AdView extends FrameLayout implements Ad {
    private final String mAppId;
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;
    private boolean isDestroyed;

    public AdView(Context context, String appId, String placementId, AdSize adSize) {
        super(context);
        mAppId = appId;
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.onAdRequest(this);
        }
        DataManager.getsInstance().requestAdData(getContext(), mAppId, mPlacementId, new DataManager.Callback<ResponseData>() {
            @Override
            public void onSuccess(Context context, ResponseData data) {
                if (data.getAdData() == null || Utils.isEmpty(data.getAdData().toSimpleBannerAdData().getAdTitle())) {
                    fail("ad data is null");
                    return;
                }
                final SimpleAdData adData = data.getAdData().toSimpleBannerAdData();
                MainThreadExecutor.getsInstance().execute(() -> {
                    if (isDestroyed) {
                        return;
                    }
                    render(adData);
                    if (mAdListener != null) {
                        mAdListener.onAdLoadSuccess(AdView.this);
                    }
                });
            }

            @Override
            public void onFailure(Context context, String message) {
                fail(message);
            }

            @Override
            public void onComplete(Context context) {
            }
        });
    }

    private void fail(final String message) {
        MainThreadExecutor.getsInstance().execute(() -> {
            if (mAdListener != null && !isDestroyed) {
                mAdListener.onAdLoadFailure(AdView.this, new AdError(-1, message));
            }
        });
    }

    private void render(final SimpleAdData adData) {
        removeAllViews();
        int height = Utils.dp2px(getContext(), mAdSize.getHeightDp());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(mAdSize == AdSize.BANNER_HEIGHT_250 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imageSize = mAdSize == AdSize.BANNER_HEIGHT_250 ? height * 3 / 4 : height;
        content.addView(imageView, new LinearLayout.LayoutParams(
                mAdSize == AdSize.BANNER_HEIGHT_250 ? LayoutParams.MATCH_PARENT : imageSize, imageSize));
        ImageLoader.INSTANCE.load(imageView, imageView, Utils.isEmpty(adData.getAdLargePic()) ? adData.getAdIcon() : adData.getAdLargePic());
        TextView titleView = new TextView(getContext());
        titleView.setText(adData.getAdTitle());
        titleView.setTextColor(Color.BLACK);
        content.addView(titleView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setOnClickListener(v -> {
            AdClickHelper.newAdClickHelper(getContext()).onAdClick(adData.getClickUrl());
            if (mAdListener != null) {
                mAdListener.onAdClicked(AdView.this);
            }
        });
    }

    @Override
    public void destroy() {
        isDestroyed = true;
        removeAllViews();
    }
}
