// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Inflates the binder's layout and fills its texts; the images get a solid colour. */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    void renderAdView(View view, StaticNativeAd ad) {
        setText(view, binder.titleId, ad.getTitle());
        setText(view, binder.textId, ad.getText());
        setText(view, binder.callToActionId, ad.getCallToAction());
        for (int id : new int[]{binder.mainImageId, binder.iconImageId}) {
            View image = id == 0 ? null : view.findViewById(id);
            if (image instanceof ImageView) {
                ((ImageView) image).setImageDrawable(new ColorDrawable(0xFF3F7FBF));
            }
        }
    }

    private static void setText(View view, int id, String text) {
        View v = id == 0 ? null : view.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
