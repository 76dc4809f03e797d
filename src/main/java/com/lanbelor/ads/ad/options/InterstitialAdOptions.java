/*
 * Immutable interstitial options: whether open ads may serve as interstitials, and per-platform
 * bidding eCPM factors that AbsAdOptions.getBiddingEcpmFactor reads by platform id.
 */
package com.lanbelor.ads.ad.options;

public class InterstitialAdOptions extends AbsAdOptions {

  public final boolean useOpenAds;
  /**
   * Indexed by ad platform id; the builder's array reference is stored as given, so later writes
   * to the caller's array show through here.
   */
  public final double[] biddingEcpmFactors;

  private InterstitialAdOptions(Builder builder) {
    super(builder);
    useOpenAds = builder.mUseOpenAds;
    biddingEcpmFactors = builder.mBiddingEcpmFactors;
  }

  public static final class Builder extends AbsAdOptions.Builder<Builder> {

    private boolean mUseOpenAds;
    private double[] mBiddingEcpmFactors;

    /**
     * 控制是否使用开屏广告作为插屏广告使用。
     * @param useOpenAds true-使用开屏广告作为插屏广告使用；反之，不使用开屏广告作为插屏广告。
     * @return 返回构造器本生，用于连接设置方法。
     */
    public Builder useOpenAds(boolean useOpenAds) {
      mUseOpenAds = useOpenAds;
      return this;
    }

    /**
     * 设置竞价 eCPM 系数，按索引取值
     * @return 返回构造器本生，用于连接设置方法。
     */
    public Builder biddingEcpmFactor(double[] biddingEcpmFactors) {
      mBiddingEcpmFactors = biddingEcpmFactors;
      return this;
    }

    @Override
    public final InterstitialAdOptions build() {
      return new InterstitialAdOptions(this);
    }
  }
}
