// Stand-in for Meta Audience Network (audience-network-sdk, not served here): only what the Facebook adapters call.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
        setText("i");
    }
}
