package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.natived.helper.AmberNativeRendererHelper;

import java.util.Map;

class NativeAdRendererHelper {
    static void addTextView(TextView view, String text) {
        AmberNativeRendererHelper.addTextView(view, text);
    }

    static void addImageView(ImageView view, String url) {
        AmberNativeRendererHelper.addImageView(view, url);
    }

    /**
     * Shows the privacy icon only when the ad has one.
     */
    static void addPrivacyInformationIcon(ImageView view, String iconUrl, final String clickThroughUrl) {
        if (view == null) {
            return;
        }
        if (iconUrl == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.load(view, view, iconUrl);
            if (clickThroughUrl == null) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Puts each extra text or image into the view the binder names for its key.
     */
    static void updateExtras(View mainView, Map<String, Integer> extrasIds, Map<String, Object> extras) {
        if (mainView == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : extrasIds.entrySet()) {
            View view = mainView.findViewById(entry.getValue());
            Object value = extras.get(entry.getKey());
            if (view instanceof ImageView && value instanceof String) {
                addImageView((ImageView) view, (String) value);
            } else if (view instanceof TextView && value instanceof String) {
                addTextView((TextView) view, (String) value);
            }
        }
    }
}
