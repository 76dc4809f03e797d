/*
 * Turns a NativeAdDataManager into views described by a NativeAdViewBinder. It inflates the
 * binder's layout, then fills the text, image, privacy and extra views through
 * NativeAdRendererHelper. Child views are looked up once per inflated view and cached in a holder
 * stored as a tag. The main image's height is tied to its measured width.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lanbelor.ads.avazusdk.util.AvazuLog;

class NativeAdRender implements INativeAdRender<NativeAdDataManager> {
    private final NativeAdViewBinder mViewBinder;

    public NativeAdRender(final NativeAdViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    /**
     * attachToRoot is false, so parent only supplies layout params and the caller must add the
     * returned view itself.
     */
    @Override public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    @Override public void renderAdView(View view, NativeAdDataManager data) {
        // The holder is cached under the layout id as its tag key, so rendering the same view
        // again skips the lookups; Android requires such keys to be resource ids, which a layout
        // id is.
        NativeAdViewHolder viewHolder = (NativeAdViewHolder) view.getTag(mViewBinder.layoutId);
        if (viewHolder == null) {
            viewHolder = NativeAdViewHolder.fromViewBinder(view, mViewBinder);
            view.setTag(mViewBinder.layoutId, viewHolder);
        }
        update(viewHolder, data);
        NativeAdRendererHelper
            .updateExtras(viewHolder.mainView, mViewBinder.extras, data.getExtras());
        // The main view is made visible only after its content and extras are filled in.
        if (viewHolder.mainView != null) {
            viewHolder.mainView.setVisibility(View.VISIBLE);
        }
    }

    private void update(final NativeAdViewHolder viewHolder, NativeAdDataManager data) {
        NativeAdRendererHelper.addTextView(viewHolder.titleView, data.getTitle());
        NativeAdRendererHelper.addTextView(viewHolder.textView, data.getText());
        NativeAdRendererHelper
            .addTextView(viewHolder.callToActionView, data.getCallToAction());
        NativeAdRendererHelper.addImageView(viewHolder.mainImageView, data.getMainImageUrl());
        NativeAdRendererHelper.addImageView(viewHolder.iconImageView, data.getIconImageUrl());
        NativeAdRendererHelper.addPrivacyInformationIcon(viewHolder.privacyInformationIconImageView,
            data.getPrivacyInformationIconImageUrl(),
            data.getPrivacyInformationIconClickThroughUrl());

        // Each call adds its own layout listener. Height is width / 1.91, truncated: a width of
        // 1080 gives 565. While the width is still below 4 (for example 0 before measuring, or 3,
        // which gives 1), the height stays at most 1, so the listener is kept and tries again on
        // the next layout pass.
        final ImageView mainImageView = viewHolder.mainImageView;
        // keep the main image at a 1.91:1 aspect ratio once it has been measured
        mainImageView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    final ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
                    final int width = mainImageView.getMeasuredWidth();
                    AvazuLog.v("change view size width:" + width);
                    params.height = (int) (width / 1.91f);
                    mainImageView.setLayoutParams(params);
                    if (params.height > 1) {
                        mainImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
    }
}
