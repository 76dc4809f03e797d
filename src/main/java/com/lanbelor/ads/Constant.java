package com.lanbelor.ads;

public class Constant {
    /**
     * Id of the FrameLayout that wraps a native layout's content (AdChoices, background colour).
     */
    public static int WRAPPER_VIEW_ID = com.lanbelor.ads.impl.R.id._ad_wrapper_view;
}
