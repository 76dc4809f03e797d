// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.Placeholder;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        addView(Placeholder.view(context, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
