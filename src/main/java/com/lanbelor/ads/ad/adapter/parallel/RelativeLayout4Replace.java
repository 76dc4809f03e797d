package com.lanbelor.ads.ad.adapter.parallel;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The container whose content the replace-parallel strategy swaps when a better ad loads.
 */
public class RelativeLayout4Replace extends RelativeLayout {
    public RelativeLayout4Replace(Context context) {
        super(context);
    }
}
