/*
 * Public interstitial ad object that runs a load-then-show cycle through a synchronized state
 * machine and relays lifecycle events to an AdListener through MainThreadExecutor. loadAd and show
 * only request transitions, and attemptStateTransition decides whether they happen. Moving from
 * IDLE to LOADING registers a fresh local broadcast receiver and asks InterstitialAdController to
 * fetch data; the controller later reports success, which moves the state to LOADED, or failure,
 * which moves it to DESTROYED. show moves from LOADED to SHOWING by launching InterstitialActivity
 * with the loaded data and this instance's broadcast identifier. The activity's show, click and
 * close broadcasts come back through EventForwardingBroadcastReceiver, and a close returns the
 * state to IDLE so another load can start.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.base.BaseAd;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;
import com.lanbelor.ads.avazusdk.util.AvazuLog;
import com.lanbelor.ads.avazusdk.util.MainThreadExecutor;
import com.lanbelor.ads.avazusdk.util.Utils;

public final class InterstitialAd extends BaseAd {

    // Local BroadcastNotifier constants
    final static String ACTION_INTERSTITIAL_SHOW = "AVAZU_INTERSTITIAL_" + "COM.AMBER.ACTION.SHOW";
    /**
     * These action names and the extra key are shared with InterstitialActivity through package
     * access. The receiver's filter matches the three actions.
     */
    final static String ACTION_INTERSTITIAL_CLOSE = "AVAZU_INTERSTITIAL_" + "COM.AMBER.ACTION.CLOSE";
    final static String ACTION_INTERSTITIAL_CLICK = "AVAZU_INTERSTITIAL_" + "COM.AMBER.ACTION.CLICK";
    final static String BROADCAST_IDENTIFIER_KEY = "AVAZU_INTERSTITIAL_" + "BROADCAST_IDENTIFIER";

    /**
     * Prepended to Utils.generateUniqueId() to form each instance's broadcast identifier.
     */
    private static final String PREFIX = "AVAZU_INTERSTITIAL_";

    private InterstitialAdController mInterstitialAdController;

    /**
     * These are represented as the current state of the interstitial.
     * Valid transitions for interstitial:
     * IDLE -> LOADING -> LOADED -> SHOWING
     * All states -> DESTROYED
     */
    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;
    private static final int SHOWING = 3;
    private static final int DESTROYED = 4;
    /**
     * isLoaded reads this without locking. volatile makes writes made under the lock in
     * attemptStateTransition visible to that read.
     */
    private volatile int mCurrentInterstitialState;

    // Listener for passing Interstitial Events back to the integrating app.
    private volatile AdListener mAdListener;

    private final String mBroadcastIdentifier;

    /**
     * Written on the callback path by dispatchOnAdLoadSuccess and read when show launches the
     * activity. volatile publishes the value across threads.
     */
    private volatile SimpleAdData mSimpleAdData;

    /**
     * Each load unregisters the previous receiver before registering a new one, so this object
     * never has two receivers forwarding the same event.
     */
    private EventForwardingBroadcastReceiver mBroadcastReceiver;

    public InterstitialAd(final Context context, String appId, String placementId) {
        super(context, appId, placementId);
        this.mCurrentInterstitialState = IDLE;
        // Fixed for the object's lifetime, so every activity it launches tags its broadcasts with
        // the same identifier.
        mBroadcastIdentifier = PREFIX + Utils.generateUniqueId();
        mInterstitialAdController = new InterstitialAdController(context, this);
    }

    /**
     * The only place the state changes. It is synchronized, so calls from the app and from the
     * data callback take effect one at a time. It returns true only when a transition happened.
     * For example, show() in LOADING logs and returns false, while show() in LOADED starts the
     * activity and returns true. Every state except DESTROYED accepts DESTROYED, and once
     * DESTROYED every request returns false.
     */
    synchronized boolean attemptStateTransition(final int nextState) {
        switch (mCurrentInterstitialState) {
            case IDLE:
                switch (nextState) {
                    case LOADING:
                        mCurrentInterstitialState = LOADING;
                        // The old receiver is unregistered before the new one is registered, so a
                        // reload never leaves two receivers delivering duplicate callbacks.
                        final LocalBroadcastManager localBroadcastManager =
                                LocalBroadcastManager.getInstance(getContext());
                        if (mBroadcastReceiver != null) {
                            localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
                        }
                        final EventForwardingBroadcastReceiver broadcastReceiver =
                                new EventForwardingBroadcastReceiver();
                        mBroadcastReceiver = broadcastReceiver;
                        localBroadcastManager.registerReceiver(broadcastReceiver,
                                getIntentFilter());
                        // The listener's request callback is handed to MainThreadExecutor before
                        // the fetch is started.
                        dispatchOnAdRequest();
                        mInterstitialAdController.innerLoadData();
                        return true;
                    case LOADED:
                        return false;
                    case SHOWING:
                        AvazuLog.d("No interstitial loading or loaded.");
                        return false;
                    case IDLE:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case LOADING:
                switch (nextState) {
                    case IDLE:
                        mCurrentInterstitialState = IDLE;
                        return true;
                    case LOADED:
                        mCurrentInterstitialState = LOADED;
                        return true;
                    case SHOWING:
                        AvazuLog.d("Interstitial is not ready to be shown yet.");
                        return false;
                    case LOADING:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case LOADED:
                switch (nextState) {
                    case IDLE:
                        return false;
                    case LOADING:
                        AvazuLog.d("Interstitial already loaded. Not loading another.");
                        return false;
                    case SHOWING:
                        // Launches with the data stored by dispatchOnAdLoadSuccess. The state
                        // stays SHOWING until the close broadcast moves it back to IDLE.
                        InterstitialActivity.start(getContext(), mSimpleAdData, mBroadcastIdentifier);
                        mCurrentInterstitialState = SHOWING;
                        return true;
                    case LOADED:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case SHOWING:
                switch (nextState) {
                    case IDLE:
                        mCurrentInterstitialState = IDLE;
                        return true;
                    case LOADING:
                        AvazuLog.d("Interstitial already showing. Not loading another.");
                        return false;
                    case LOADED:
                        return false;
                    case SHOWING:
                        AvazuLog.d("Already showing an interstitial. Cannot show it " +
                                "again.");
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            // Nothing leads out of this state, so after a failed load this object accepts no more
            // loads or shows.
            case DESTROYED:
                AvazuLog.d("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
            default:
                return false;
        }
    }

    private void setInterstitialStateDestroy() {
        this.mCurrentInterstitialState = DESTROYED;
    }

    private IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLOSE);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        return intentFilter;
    }

    /**
     * The result of the transition is dropped. Calling loadAd while loading, loaded or showing
     * only logs or does nothing.
     */
    @Override
    public final void loadAd() {
        attemptStateTransition(LOADING);
    }

    /**
     * Lock-free read of the volatile state. It is true only between a successful load and the next
     * show or destroy.
     */
    public final boolean isLoaded() {
        return mCurrentInterstitialState == LOADED;
    }

    /**
     * Call this to display the interstitial inside an activity.
     *
     * @return Returns true if the ad was successfully shown.
     */
    public final boolean show() {
        // Returns false unless an ad is LOADED. A second show while the first ad is on screen is
        // refused.
        return attemptStateTransition(SHOWING);
    }

    @Override
    public final void destroy() {

    }

    @Override
    public final void setAdListener(AdListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Each dispatch method hands the listener call to MainThreadExecutor and reads mAdListener
     * inside the task. The listener in place when the task runs is the one used, and a null
     * listener is skipped.
     */
    private void dispatchOnAdRequest() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdRequest(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Called by InterstitialAdController on success. It stores the ad so show can pass it to the
     * activity, then queues onAdLoadSuccess.
     */
    void dispatchOnAdLoadSuccess(final SimpleAdData adData) {
        mSimpleAdData = adData;
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoadSuccess(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Passes the controller's AdError through unchanged. The change to DESTROYED is made by the
     * caller.
     */
    void dispatchOnAdLoadFailure(final AdError adError) {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoadFailure(InterstitialAd.this, adError);
                }
            }
        });
    }

    private void dispatchOnAdClicked() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(InterstitialAd.this);
                }
            }
        });
    }

    private void dispatchOnAdShow() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdShow(InterstitialAd.this);
                }
            }
        });
    }

    private void dispatchOnAdClose() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClose(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * An inner class, so it can reach the enclosing instance's identifier, state machine and
     * dispatch methods.
     */
    class EventForwardingBroadcastReceiver extends BroadcastReceiver {
        /**
         * LocalBroadcastManager delivers a matching action to every registered receiver, so
         * without this identifier check two InterstitialAd objects would hear each other's events.
         * TextUtils.equals also counts two nulls as equal.
         */
        public boolean shouldConsumeBroadcast(Intent intent) {
            if (intent == null) return false;

            return TextUtils.equals(mBroadcastIdentifier,
                    intent.getStringExtra(InterstitialAd.BROADCAST_IDENTIFIER_KEY));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!shouldConsumeBroadcast(intent)) {
                return;
            }

            final String action = intent.getAction();
            if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
                dispatchOnAdShow();
            } else if (ACTION_INTERSTITIAL_CLOSE.equals(action)) {
                // On close, the receiver first unregisters itself, then moves the state from
                // SHOWING to IDLE so loadAd can run again, and only then queues onAdClose.
                final LocalBroadcastManager localBroadcastManager =
                        LocalBroadcastManager.getInstance(context);
                localBroadcastManager.unregisterReceiver(this);
                attemptStateTransition(IDLE);
                dispatchOnAdClose();
            } else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
                dispatchOnAdClicked();
            }
        }
    }
}
