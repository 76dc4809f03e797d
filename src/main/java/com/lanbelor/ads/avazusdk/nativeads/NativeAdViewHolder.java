package com.lanbelor.ads.avazusdk.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one native ad layout, found by the binder's ids.
 */
class NativeAdViewHolder {
    View mainView;
    TextView titleView;
    TextView textView;
    TextView callToActionView;
    ImageView mainImageView;
    ImageView iconImageView;
    ImageView privacyInformationIconImageView;

    static NativeAdViewHolder fromViewBinder(View view, NativeAdViewBinder viewBinder) {
        NativeAdViewHolder holder = new NativeAdViewHolder();
        holder.mainView = view;
        holder.titleView = view.findViewById(viewBinder.titleId);
        holder.textView = view.findViewById(viewBinder.textId);
        holder.callToActionView = view.findViewById(viewBinder.callToActionId);
        holder.mainImageView = view.findViewById(viewBinder.mainImageId);
        holder.iconImageView = view.findViewById(viewBinder.iconImageId);
        holder.privacyInformationIconImageView = view.findViewById(viewBinder.privacyInformationIconImageId);
        return holder;
    }
}
