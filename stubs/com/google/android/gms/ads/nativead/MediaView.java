// Stand-in for Google Mobile Ads (play-services-ads, not served here): only what the AdMob adapters call.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import standin.ads.Placeholder;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        addView(Placeholder.view(context, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
