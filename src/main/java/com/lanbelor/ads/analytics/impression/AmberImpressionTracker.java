package com.lanbelor.ads.analytics.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records an impression once a view has shown at least the given share of its area for the given
 * time, once per view. Views are checked on the main thread every 100 ms while any are tracked.
 */
public class AmberImpressionTracker {
    private static final long CHECK_INTERVAL_MILLIS = 100;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<View, AmberImpressionInterface> mViews = new WeakHashMap<>();
    private final Map<View, Long> mVisibleSince = new WeakHashMap<>();
    private final Runnable mCheck = this::check;

    public AmberImpressionTracker(Context context) {
    }

    public void addView(View view, AmberImpressionInterface impressionInterface) {
        if (view == null || impressionInterface == null) {
            return;
        }
        mViews.put(view, impressionInterface);
        mVisibleSince.remove(view);
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
    }

    public void removeView(View view) {
        mViews.remove(view);
        mVisibleSince.remove(view);
    }

    private void check() {
        long now = SystemClock.uptimeMillis();
        for (Map.Entry<View, AmberImpressionInterface> entry : new WeakHashMap<>(mViews).entrySet()) {
            View view = entry.getKey();
            AmberImpressionInterface impression = entry.getValue();
            if (view == null || impression.isImpressionRecorded()) {
                continue;
            }
            if (!isVisible(view, impression.getImpressionMinPercentageViewed())) {
                mVisibleSince.remove(view);
                continue;
            }
            Long since = mVisibleSince.get(view);
            if (since == null) {
                mVisibleSince.put(view, now);
            } else if (now - since >= impression.getImpressionMinTimeViewed()) {
                removeView(view);
                impression.setImpressionRecorded();
                impression.recordImpression(view);
            }
        }
        if (!mViews.isEmpty()) {
            mHandler.postDelayed(mCheck, CHECK_INTERVAL_MILLIS);
        }
    }

    private static boolean isVisible(View view, int minPercentageViewed) {
        if (!view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return (long) rect.width() * rect.height() * 100 >= minPercentageViewed * area;
    }
}
