/*
 * Collects the child views of one rendered ad layout, looked up by the ids in an AmberViewBinder,
 * so renderers can fill them without repeating findViewById. fromViewBinder is the only way to
 * build one. Any id missing from the layout leaves its field null, and the three text slots are
 * cast to TextView, so a bound id that points at another view type fails with ClassCastException.
 */
package com.lanbelor.ads.natived.helper;

import android.view.View;
import android.widget.TextView;

/**
 * 原生广告的承载类
 */
public class AmberNativeViewHolder {
    /**
     * Root of the ad layout that the other views were found in.
     */
    public final View mMainView;
    public final TextView mTitleView;
    public final TextView mDescriptionView;
    public TextView mCallToActionView;

    /**
     * Image slots are typed as View, so callers such as addImageView check for ImageView
     * themselves.
     */
    public View mMainImageView;
    public View mIconImageView;
    public View mAdChoicesImageView;

    private AmberNativeViewHolder(final View mainView,
                                  final TextView titleView,
                                  final TextView textView,
                                  final TextView callToActionView,
                                  final View mainImageView,
                                  final View iconImageView,
                                  final View adChoicesImageView) {
        mMainView = mainView;
        mTitleView = titleView;
        mDescriptionView = textView;
        mCallToActionView = callToActionView;

        mMainImageView = mainImageView;
        mIconImageView = iconImageView;
        mAdChoicesImageView = adChoicesImageView;
    }

    public static AmberNativeViewHolder fromViewBinder(final View view, final AmberViewBinder viewBinder) {
        final TextView titleView = (TextView) view.findViewById(viewBinder.titleId);
        final TextView textView = (TextView) view.findViewById(viewBinder.textId);
        final TextView callToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
        final View mainImageView =  view.findViewById(viewBinder.mainImageId);
        final View iconImageView =  view.findViewById(viewBinder.iconImageId);
        // The privacy information id fills the ad choices slot.
        final View adChoicesImageView =  view.findViewById(viewBinder.privacyInformationIconImageId);

        return new AmberNativeViewHolder(view, titleView, textView, callToActionView,
                mainImageView, iconImageView, adChoicesImageView);
    }
}
