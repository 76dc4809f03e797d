package com.lanbelor.ads.ad.options;

public class NativeAdOptions extends AbsAdOptions {

  /**
   * Indexed by ad platform id in AbsAdOptions.getBiddingEcpmFactor.
   */
  public final double[] biddingEcpmFactors;

  private NativeAdOptions(Builder builder) {
    super(builder);
    biddingEcpmFactors = builder.mBiddingEcpmFactors;
  }

  public static final class Builder extends AbsAdOptions.Builder<Builder> {

    private double[] mBiddingEcpmFactors;

    public Builder biddingEcpmFactor(double[] biddingEcpmFactors) {
      mBiddingEcpmFactors = biddingEcpmFactors;
      return this;
    }

    @Override
    public final NativeAdOptions build() {
      return new NativeAdOptions(this);
    }
  }
}
