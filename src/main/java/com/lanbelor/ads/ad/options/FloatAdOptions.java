/*
 * Immutable options for a floating ad: a maximum load size, a corner to pin it to, and margins
 * from that corner, all set through a chained builder whose defaults fill anything left unset.
 */
package com.lanbelor.ads.ad.options;

public class FloatAdOptions extends AbsAdOptions {

  public final int maxWidth;
  public final int maxHeight;

  public final Gravity gravity;

  public final int xMargin;
  public final int yMargin;

  public enum Gravity {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
  }

  private FloatAdOptions(Builder builder) {
    super(builder);
    maxWidth = builder.maxWidth;
    maxHeight = builder.maxHeight;

    gravity = builder.mGravity;
    xMargin = builder.xMargin;
    yMargin = builder.yMargin;
  }

  public static final class Builder extends AbsAdOptions.Builder<Builder> {

    /**
     * Defaults are a 180 by 180 maximum size, the bottom-right corner, a horizontal margin of 20
     * and a vertical margin of 70.
     */
    private int maxWidth = 180;
    private int maxHeight = 180;

    private Gravity mGravity = Gravity.BOTTOM_RIGHT;
    private int xMargin = 20;
    private int yMargin = 70;

    public Builder loadSize(int maxWidth, int maxHeight) {
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      return this;
    }

    public Builder showLocation(Gravity gravity, int xMargin, int yMargin) {
      mGravity = gravity;
      this.xMargin = xMargin;
      this.yMargin = yMargin;
      return this;
    }

    /**
     * Changes only the margins and keeps the current gravity, so the offset is from bottom-right
     * unless the other overload set a corner first.
     */
    public Builder showLocation(int x, int y) {
      this.xMargin = x;
      this.yMargin = y;
      return this;
    }

    @Override
    public final FloatAdOptions build() {
      return new FloatAdOptions(this);
    }
  }
}
