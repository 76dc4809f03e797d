package com.lanbelor.ads.analytics.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells whether a view is viewable (at least the given share of it on screen), each time that
 * changes. Checked on the main thread every 100 ms until destroy.
 */
public class AmberViewableTracker {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<View, IAmberImpression> mViews = new WeakHashMap<>();
    private final Map<View, Boolean> mViewable = new WeakHashMap<>();
    private final Runnable mCheck = this::check;

    public interface IAmberImpression {
        void onViewableChanged(View view, boolean isViewable);

        int getImpressionMinPercentageViewed();

        int getImpressionMinTimeViewed();
    }

    public AmberViewableTracker(Context context) {
    }

    public void addView(View view, IAmberImpression impression) {
        if (view == null || impression == null) {
            return;
        }
        mViews.put(view, impression);
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
    }

    public void destroy() {
        mViews.clear();
        mViewable.clear();
        mHandler.removeCallbacks(mCheck);
    }

    private void check() {
        for (Map.Entry<View, IAmberImpression> entry : new WeakHashMap<>(mViews).entrySet()) {
            View view = entry.getKey();
            if (view == null) {
                continue;
            }
            boolean viewable = isViewable(view, entry.getValue().getImpressionMinPercentageViewed());
            if (!Boolean.valueOf(viewable).equals(mViewable.get(view))) {
                mViewable.put(view, viewable);
                entry.getValue().onViewableChanged(view, viewable);
            }
        }
        if (!mViews.isEmpty()) {
            mHandler.postDelayed(mCheck, 100);
        }
    }

    private static boolean isViewable(View view, int minPercentageViewed) {
        Rect rect = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        return view.isShown() && area > 0 && view.getGlobalVisibleRect(rect)
                && (long) rect.width() * rect.height() * 100 >= minPercentageViewed * area;
    }
}
