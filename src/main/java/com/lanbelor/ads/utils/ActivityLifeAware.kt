/*
 * Keeps track of the app's activities and whether the app is in the foreground. The activity
 * callbacks record each created activity, the latest created, started or resumed one, and which
 * activity is resumed right now. A process lifecycle observer sets the foreground flag on start
 * and stop. These fields change only while the object is registered as the Application's activity
 * lifecycle callbacks.
 */
package com.lanbelor.ads.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object ActivityLifeAware : Application.ActivityLifecycleCallbacks {

    /**
     * Goes up on create and down on destroy, so it counts activities that are created but not yet
     * destroyed.
     */
    private var mAliveActivityCount = 0

    val currentActivity: Activity? get() = mCurrentActivity
    private var mCurrentActivity: Activity? = null

    val resumingActivity: Activity? get() = mResumingActivity
    private var mResumingActivity: Activity? = null

    private val mActivityList = ArrayList<Activity>()

    fun hasAliveActivity(): Boolean = mAliveActivityCount > 0

    /**
     * Returns a copy, so callers can iterate it while activities are being added or removed.
     */
    val activityList: List<Activity> get() = mActivityList.toList()

    val isForeground get() = _isForeground

    private var _isForeground = false

    /**
     * Runs on first access to the object, so the foreground flag stays false until then.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                _isForeground = true
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private fun onAppBackground() {
                _isForeground = false
            }
        })
    }

    /**
     * Clears the resumed activity only when the paused one is current. For example, with A resumed
     * and then B created, current is B, so A pausing leaves it alone until B resumes.
     */
    override fun onActivityPaused(activity: Activity) {
        if (mCurrentActivity == activity) {
            mResumingActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
        mResumingActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        mCurrentActivity = activity
        // A started activity is not resumed yet, so the resumed slot is cleared until
        // onActivityResumed.
        mResumingActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivityList.remove(activity)
        mAliveActivityCount--
        if (mCurrentActivity == activity) {
            mResumingActivity = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (mCurrentActivity == activity) {
            mResumingActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityList.add(activity)
        mCurrentActivity = activity
        mAliveActivityCount++
        mResumingActivity = null
    }
}
