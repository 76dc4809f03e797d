package com.lanbelor.ads.avazusdk.banner;

public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_HEIGHT_250(250);

    private final int mHeightDp;

    AdSize(int heightDp) {
        mHeightDp = heightDp;
    }

    public int getHeightDp() {
        return mHeightDp;
    }
}
