/*
 * Options for a slot that may load either native or banner ads, holding only bidding eCPM factors.
 * Static helpers convert to and from the native and banner option types by passing the factor
 * array along.
 */
package com.lanbelor.ads.ad.options;

public class MultiAdOptions extends AbsAdOptions {

  public final double[] biddingEcpmFactors;

  private MultiAdOptions(MultiAdOptions.Builder builder) {
    super(builder);
    biddingEcpmFactors = builder.mBiddingEcpmFactors;
  }

  public static final class Builder extends AbsAdOptions.Builder<MultiAdOptions.Builder> {

    private double[] mBiddingEcpmFactors;


    /**
     * 设置竞价 eCPM 系数，按索引取值
     * @return 返回构造器本生，用于连接设置方法。
     */
    public Builder biddingEcpmFactor(double[] biddingEcpmFactors) {
      mBiddingEcpmFactors = biddingEcpmFactors;
      return this;
    }

    @Override
    public final MultiAdOptions build() {
      return new MultiAdOptions(this);
    }
  }

  /**
   * Null input gives null; otherwise the result is a native options object with the same factor
   * array and the builder defaults for everything else.
   */
  public static NativeAdOptions toNativeAdOptions(MultiAdOptions adOptions) {
    if (adOptions != null) {
      return new NativeAdOptions.Builder()
          .biddingEcpmFactor(adOptions.biddingEcpmFactors)
          .build();
    }

    return null;
  }

  public static BannerAdOptions toBannerAdOptions(MultiAdOptions adOptions) {
    if (adOptions != null) {
      return new BannerAdOptions.Builder()
          .biddingEcpmFactor(adOptions.biddingEcpmFactors)
          .build();
    }

    return null;
  }

  /**
   * Native and banner options are rebuilt around their factor array, and a MultiAdOptions is
   * returned as the same instance; any other type, including interstitial options or null, gives
   * null.
   */
  public static MultiAdOptions fromAdOptions(AbsAdOptions adOptions) {
    if (adOptions instanceof NativeAdOptions) {
      return new MultiAdOptions.Builder()
          .biddingEcpmFactor(((NativeAdOptions) adOptions).biddingEcpmFactors).build();
    } else if (adOptions instanceof BannerAdOptions) {
      return new MultiAdOptions.Builder()
          .biddingEcpmFactor(((BannerAdOptions) adOptions).biddingEcpmFactors).build();
    } else if (adOptions instanceof MultiAdOptions) {
      return (MultiAdOptions)adOptions;
    }

    return null;
  }
}
