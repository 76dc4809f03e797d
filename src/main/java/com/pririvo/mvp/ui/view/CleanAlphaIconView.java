package com.pririvo.mvp.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The battery saver's cleaning icon: fades in and out while the apps are stopped.
 */
public class CleanAlphaIconView extends ImageView {

    private ObjectAnimator mAnimator;

    public CleanAlphaIconView(Context context) {
        super(context);
    }

    public CleanAlphaIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /**
     * Three fades over 2.5 s, the length of the saver's count-down.
     */
    public void start() {
        mAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f, 1f);
        mAnimator.setDuration(2500 / 3);
        mAnimator.setRepeatCount(2);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(1f);
            }
        });
        mAnimator.start();
    }
}
