/*
 * Shows a looping "loading dots" text by cycling through one, two and three dots every 1.5 seconds
 * while visible. The caller drives it: startLoadingAnim makes the view visible and starts the
 * loop, and stopLoadingAnim cancels it and hides the view.
 */
package com.pririvo.mvp.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadPointTextView extends TextView {
    private ValueAnimator scanValueAnimator;
    private String[] dotText = {" .", " ..", " ..."};

    public LoadPointTextView(Context context) {
        this(context, null);
    }

    public LoadPointTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadPointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (scanValueAnimator == null) {
            // Animated values 0 to 3 inclusive repeat forever; num % 3 maps them to " .", " ..", "
            // ..." and then " ." again for 3, so each cycle shows four frames.
            scanValueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1500L);
            scanValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int num = (Integer) animation.getAnimatedValue();
                    setText(dotText[num % dotText.length]);
                }
            });
        }
    }

    /**
     * 扫描点的渐变动画
     */
    public void startLoadingAnim() {
        setVisibility(VISIBLE);
        // The isRunning check keeps a second call from restarting the loop from the first frame.
        if (scanValueAnimator != null && !scanValueAnimator.isRunning()) {
            scanValueAnimator.start();
        }
    }

    public void stopLoadingAnim() {
        if (scanValueAnimator != null) {
            scanValueAnimator.cancel();
        }
        setVisibility(GONE);
    }
}
