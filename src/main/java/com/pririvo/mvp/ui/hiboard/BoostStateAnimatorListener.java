/*
 * Relays the ready animator's lifecycle to the boost view's listener: animation start becomes
 * onBoostPrepareStart and animation end becomes onBoostReallyStart, each skipped while no listener
 * is set.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forwards the start and end of the ready animation to the view's boost state listener.
 */
class BoostStateAnimatorListener extends AnimatorListenerAdapter {
    final HiboardResultBoostView boostView;

    BoostStateAnimatorListener(HiboardResultBoostView boostView) {
        this.boostView = boostView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The listener is read when each callback fires, so a listener set after the animator
        // starts still receives events.
        if (boostView.mListener != null) {
            boostView.mListener.onBoostReallyStart();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (boostView.mListener != null) {
            boostView.mListener.onBoostPrepareStart();
        }
    }
}
