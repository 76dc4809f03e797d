package com.lanbelor.ads.ad.options;

public class RewardAdOptions extends AbsAdOptions {

  private RewardAdOptions(Builder builder) {
    super(builder);
  }

  public static final class Builder extends AbsAdOptions.Builder<Builder> {
    @Override
    public final RewardAdOptions build() {
      return new RewardAdOptions(this);
    }
  }
}
