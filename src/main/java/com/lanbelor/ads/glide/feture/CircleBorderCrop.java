package com.lanbelor.ads.glide.feture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops an image to a circle and draws a ring of the given width and colour around it.
 */
public class CircleBorderCrop extends BitmapTransformation {
    private final int mBorderWidth;
    private final int mBorderColor;

    public CircleBorderCrop(int borderWidth, int borderColor) {
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (mBorderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mBorderWidth);
            paint.setColor(mBorderColor);
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - mBorderWidth / 2f, paint);
        }
        return circle;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("CircleBorderCrop" + mBorderWidth + "_" + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderCrop && ((CircleBorderCrop) o).mBorderWidth == mBorderWidth
                && ((CircleBorderCrop) o).mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ("CircleBorderCrop" + mBorderWidth + "_" + mBorderColor).hashCode();
    }
}
