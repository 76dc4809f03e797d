package com.lanbelor.ads.ad.options;

public class BannerAdOptions extends AbsAdOptions {

  /**
   * Indexed by ad platform id in AbsAdOptions.getBiddingEcpmFactor.
   */
  public final double[] biddingEcpmFactors;

  private BannerAdOptions(Builder builder) {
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
    public final BannerAdOptions build() {
      return new BannerAdOptions(this);
    }
  }
}
