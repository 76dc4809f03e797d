/*
 * Describes an ad layout: the layout resource plus the ids of its title, description, call to
 * action, images and privacy icon, fixed at build time through the Builder. Optional style
 * overrides for colours and the call to action background live in mutable fields and are applied
 * by updateLayout after inflation, where -1 or null means keep the layout's own value. It also
 * stores ids of views meant to take clicks and a listener for created ad views. Two factory
 * methods give binders for the bundled default layouts, which share the same ids.
 */
package com.lanbelor.ads.natived.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.ads.Constant;
import com.lanbelor.ads.core.R;
import com.lanbelor.ads.natived.base.AmberNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理布局的绑定
 */
public class AmberViewBinder {

    /**
     * Callback for code that wants the ad and its holder once the view is created; this class only
     * stores it.
     */
    public interface OnViewBinderListener {
        void onNativeAdViewCreated(final AmberNativeAd nativeAd, final AmberNativeViewHolder nativeViewHolder);
    }

    public final int layoutId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int mainImageId;
    public final int iconImageId;
    public final int privacyInformationIconImageId;
    /**
     * Extra resource ids by key, taken from the builder.
     */
    public final Map<String, Integer> extras;

    /**
     * Ids of views that should take clicks; filled only by registerViewForInteraction.
     */
    private final List<Integer> interactionViewIds = new ArrayList<>();

    /**
     * A value of -1 marks an unset colour, which updateLayout skips; the same holds for the colour
     * fields below.
     */
    private int backgroundColor = -1;
    private Drawable ctaBackground = null;
    private int ctaTextColor = -1;
    private int titleTextColor = -1;
    private int descTextColor = -1;

    private OnViewBinderListener mOnViewBinderListener;

    public final void registerViewForInteraction(List<Integer> viewIds) {
        // A null or empty list leaves the earlier ids in place, while a non-empty list replaces
        // them all.
        if (viewIds == null || viewIds.size() <= 0) {
            return;
        }

        interactionViewIds.clear();
        for (Integer viewId: viewIds) {
            // Null entries are dropped, so a list of id1, null and id2 stores two ids.
            if (viewId == null) {
                continue;
            }
            interactionViewIds.add(viewId);
        }
    }

    public final List<Integer> getInteractionViewIds() {
        // Read-only view of the live list, so later registrations show through it.
        return Collections.unmodifiableList(interactionViewIds);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Drawable getCtaBackground() {
        return ctaBackground;
    }

    public void setCtaBackground(Drawable ctaBackground) {
        this.ctaBackground = ctaBackground;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getDescTextColor() {
        return descTextColor;
    }

    public void setDescTextColor(int descTextColor) {
        this.descTextColor = descTextColor;
    }

    public int getCtaTextColor() {
        return ctaTextColor;
    }

    public void setCtaTextColor(int ctaTextColor) {
        this.ctaTextColor = ctaTextColor;
    }

    /**
     * 默认的模版1
     */
    public static AmberViewBinder getDefaultOne() {
        // Binds every standard slot of template one; extras stay empty.
        return new AmberViewBinder.Builder(R.layout._default_native_ad_layout_1)
                .callToActionId(R.id.default_ad_call_to_action)
                .iconImageId(R.id.default_ad_icon)
                .mainImageId(R.id.default_ad_main_img)
                .privacyInformationIconImageId(R.id.default_ad_choice)
                .textId(R.id.default_ad_desc)
                .titleId(R.id.default_ad_title)
                .build();
    }

    /**
     * 默认的模版2
     */
    public static AmberViewBinder getDefaultTwo() {
        // Same ids as template one; only the layout differs.
        return new AmberViewBinder.Builder(R.layout._default_native_ad_layout_2)
                .callToActionId(R.id.default_ad_call_to_action)
                .iconImageId(R.id.default_ad_icon)
                .mainImageId(R.id.default_ad_main_img)
                .privacyInformationIconImageId(R.id.default_ad_choice)
                .textId(R.id.default_ad_desc)
                .titleId(R.id.default_ad_title)
                .build();
    }

    private AmberViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.callToActionId = builder.callToActionId;
        this.mainImageId = builder.mainImageId;
        this.iconImageId = builder.iconImageId;
        this.privacyInformationIconImageId = builder.privacyInformationIconImageId;
        // The builder's extras map is used as is, so addExtra calls on the same builder after
        // build also show up here.
        this.extras = builder.extras;
    }

    public static final class Builder {

        private final int layoutId;
        /**
         * Ids that are never set keep the int default of 0.
         */
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mainImageId;
        private int iconImageId;
        private int privacyInformationIconImageId;
        private Map<String, Integer> extras;

        public Builder(final int layoutId) {
            this.layoutId = layoutId;
            this.extras = Collections.emptyMap();
            // The empty map is replaced at once by a mutable HashMap, so addExtra works without an
            // earlier addExtras.
            this.extras = new HashMap<String, Integer>();
        }

        public final Builder titleId(final int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final Builder textId(final int textId) {
            this.textId = textId;
            return this;
        }

        public final Builder callToActionId(final int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public final Builder mainImageId(final int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public final Builder iconImageId(final int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public final Builder privacyInformationIconImageId(final int privacyInformationIconImageId) {
            this.privacyInformationIconImageId = privacyInformationIconImageId;
            return this;
        }

        public final Builder addExtras(final Map<String, Integer> resourceIds) {
            // Copies the given map and drops anything added before; a null map throws
            // NullPointerException.
            this.extras = new HashMap<String, Integer>(resourceIds);
            return this;
        }

        public final Builder addExtra(final String key, final int resourceId) {
            // Adds or overwrites one key in the current map.
            this.extras.put(key, resourceId);
            return this;
        }

        public final AmberViewBinder build() {
            return new AmberViewBinder(this);
        }
    }

    /**
     * 根据对应的属性，动态调整xml属性
     */
    public void updateLayout(final View view) {
        // Any failure, such as a missing or wrongly typed view, is printed and swallowed, and
        // every override after it is skipped.
        try {
            if (-1 != backgroundColor) {
                view.setBackgroundColor(backgroundColor);
            }
            if (-1 != titleTextColor) {
                // If titleId is not in the layout, the lookup gives null and setTextColor throws
                // into the catch below.
                TextView titleTv = (TextView) view.findViewById(titleId);
                titleTv.setTextColor(titleTextColor);
            }
            if (-1 != descTextColor) {
                TextView descTv = (TextView) view.findViewById(textId);
                descTv.setTextColor(descTextColor);
            }
            if (-1 != ctaTextColor) {
                TextView ctaTv = (TextView) view.findViewById(callToActionId);
                ctaTv.setTextColor(ctaTextColor);
            }
            if (ctaBackground != null) {
                // Text colour and background both target the view at callToActionId.
                View btnBgTv = view.findViewById(callToActionId);
                btnBgTv.setBackground(ctaBackground);
            }

            // 背景色包装
            final View wrapperView = view.findViewById(Constant.WRAPPER_VIEW_ID);
            // When the layout has a wrapper with exactly one child, that child gets the background
            // colour as well as the root.
            if (-1 != backgroundColor && wrapperView instanceof ViewGroup && ((ViewGroup) wrapperView).getChildCount() == 1) {
                ((ViewGroup) wrapperView).getChildAt(0).setBackgroundColor(backgroundColor);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public OnViewBinderListener getOnViewBinderListener() {
        return mOnViewBinderListener;
    }

    public void setOnViewBinderListener(OnViewBinderListener onViewBinderListener) {
        this.mOnViewBinderListener = onViewBinderListener;
    }
}
