/*
 * Describes an ad slot's size and format for a placement. The only public way to build one is the
 * INTERSTITIAL factory, which gives a portrait 320x480 video slot.
 */
package com.zenbevio.biddingkit.gen;

public class UnityAdFormat {

    public static UnityAdFormat INTERSTITIAL(String placementId) {
        return new UnityAdFormat(320, 480, 1, VIDEO, placementId);
    }

    /**
     * Both fields are fixed constants, so every instance reports a linearity and sequence of 1.
     */
    private final int mLinearity = 1; // Force to linear format
    private final int mSequence = 1; // Force to linear format

    private final int mWidth;
    private final int mHeight;
    private final int mInstl;
    private final String mFirstFormatLabel;
    private final String mPlacementId;

    /**
     * Package-private, so other packages can create instances only through the factory.
     */
    UnityAdFormat(int width, int height, int instl, String formatLabel, String placementId) {
        mWidth = width;
        mHeight = height;
        mInstl = instl;
        mFirstFormatLabel = formatLabel;
        mPlacementId = placementId;
    }

    /**
     * Landscape swaps the stored sides: for INTERSTITIAL, getHeight(true) is 320 and
     * getWidth(true) is 480.
     */
    public int getHeight(boolean isLandscape) {
        return isLandscape ? mWidth : mHeight;
    }

    public int getWidth(boolean isLandscape) {
        return isLandscape ? mHeight : mWidth;
    }

    public int getInstl() {
        return mInstl;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getFormatLabel() {
        return mFirstFormatLabel;
    }

    public int getLinearity() {
        return mLinearity;
    }

    public int getSequence() {
        return mSequence;
    }

    private static final String VIDEO = "video";
}
