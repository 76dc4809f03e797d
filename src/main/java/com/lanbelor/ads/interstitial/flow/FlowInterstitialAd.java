/*
 * Interstitial built from flow ad data supplied at construction, so loading is a synchronous walk
 * through a small state machine. attemptStateTransition guards every change: loadAd moves IDLE to
 * LOADING to READY, realShowAd moves READY to SHOWING by launching FlowInterstitialActivity, and
 * destroyAd moves any live state to DESTROYED. A receiver registered on entering LOADING turns the
 * activity's local broadcasts into show, click and close callbacks, keeping only those that carry
 * this instance's identifier.
 */
package com.lanbelor.ads.interstitial.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.FlowAdUtils;

public class FlowInterstitialAd extends AmberInterstitialAdImpl {

    class EventForwardingBroadcastReceiver extends BroadcastReceiver {

        /**
         * LocalBroadcastManager delivers a matching broadcast to every registered receiver, so
         * each ad drops broadcasts whose identifier differs from its own; a missing extra reads as
         * -1.
         */
        public boolean shouldConsumeBroadcast(Intent intent) {
            if (null == intent) {
                return false;
            }
            long broadcastIdentifier = intent.getLongExtra("flow_broadcast_identifier", -1);
            return mBroadcastIdentifier == broadcastIdentifier;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!shouldConsumeBroadcast(intent)) {
                return;
            }
            String action = intent.getAction();
            if ("com.renrafen.action.interstitial.show".equals(action)) {
                mInteractionListener.onAdShow(FlowInterstitialAd.this);
            } else if("com.renrafen.action.interstitial.dismiss".equals(action)) {
                // 销毁掉当前 receiver
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // The receiver removes itself before onAdClosed, and the ad stays in SHOWING
                // afterwards because nothing here moves it back to IDLE.
                mInteractionListener.onAdClosed(FlowInterstitialAd.this);
            } else if("com.renrafen.action.interstitial.click".equals(action)) {
                mInteractionListener.onAdClick(FlowInterstitialAd.this);
            }
        }
    }

    private FlowAdData mFlowAdData;
    /**
     * Written only inside the synchronized attemptStateTransition, directly or through
     * setInterstitialStateDestroy; volatile lets isAdLoad read it without the lock.
     */
    private volatile FlowInterstitialState mCurrentInterstitialState;
    /**
     * Unique per instance; passed to the activity and matched by the receiver.
     */
    private final long mBroadcastIdentifier;
    /**
     * Null until the first move into LOADING.
     */
    private EventForwardingBroadcastReceiver mEventReceiver;

    FlowInterstitialAd(Context context, IAdController controller, FlowAdData adData) {
        super(context, controller);
        mFlowAdData = adData;
        mBroadcastIdentifier = FlowAdUtils.generateUniqueId();
        mCurrentInterstitialState = FlowInterstitialState.IDLE;
    }

    public FlowAdData getFlowAdData() {
        return mFlowAdData;
    }

    /**
     * Checks the current state of the related FlowInterstitialState against
     * the desired state, and if applicable, transitions into that state.
     * @param transitionTo Desired interstitial state.
     *
     * @return Whether or not the interstitial was able to transition to that
     * state.
     */
    private synchronized boolean attemptStateTransition(final FlowInterstitialState transitionTo) {
        // The accepted moves are IDLE to LOADING, LOADING to READY, READY to SHOWING, and LOADING
        // or SHOWING back to IDLE; any live state may go to DESTROYED, which is final. Every other
        // request returns false, some with a log line.
        FlowInterstitialState currentState = mCurrentInterstitialState;
        switch(currentState) {
            case IDLE:
                switch(transitionTo) {
                    case READY:
                        return false;
                    case SHOWING:
                        AmberAdLog.d("No interstitial loading or loaded.");
                        return false;
                    case IDLE:
                        return false;
                    case LOADING:
                        mCurrentInterstitialState = FlowInterstitialState.LOADING;
                        // Registered before any listener callback, and kept until the dismiss
                        // broadcast, or a destroy outside SHOWING, removes it.
                        mEventReceiver = new EventForwardingBroadcastReceiver();
                        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(mEventReceiver, getIntentFilter());
                        mLoadListener.onAdRequest(FlowInterstitialAd.this);
                        return true;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case LOADING:
                switch(transitionTo) {
                    case IDLE:
                        mCurrentInterstitialState = FlowInterstitialState.IDLE;
                        return true;
                    case READY:
                        mCurrentInterstitialState = FlowInterstitialState.READY;
                        mLoadListener.onAdLoadSuccess(FlowInterstitialAd.this);
                        return true;
                    case LOADING:
                        return false;
                    case SHOWING:
                        AmberAdLog.d("Interstitial is not ready to be shown yet.");
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case READY:
                switch(transitionTo) {
                    case IDLE:
                        return false;
                    case SHOWING:
                        // Launches the activity with this ad's data and identifier before
                        // recording SHOWING.
                        FlowInterstitialActivity.start(getAppContext(), mFlowAdData, mBroadcastIdentifier);
                        mCurrentInterstitialState = FlowInterstitialState.SHOWING;
                        return true;
                    case LOADING:
                        AmberAdLog.d("Interstitial already loaded. Not loading another.");
                        return false;
                    case READY:
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case SHOWING:
                switch(transitionTo) {
                    case IDLE:
                        mCurrentInterstitialState = FlowInterstitialState.IDLE;
                        return true;
                    case LOADING:
                        AmberAdLog.d("Interstitial already showing. Not loading another.");
                        return false;
                    case READY:
                        return false;
                    case SHOWING:
                        AmberAdLog.d("Already showing an interstitial. Cannot show it again.");
                        return false;
                    case DESTROYED:
                        setInterstitialStateDestroy();
                        return true;
                    default:
                        return false;
                }
            case DESTROYED:
                // No request leaves DESTROYED, so a destroyed ad can't be reloaded or shown.
                AmberAdLog.d("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
        }
        return false;
    }

    @Override
    protected void loadAd() {
        // Both steps run back to back, so onAdRequest and onAdLoadSuccess fire within one call;
        // from READY or any later state both moves are refused and no callback fires.
        attemptStateTransition(FlowInterstitialState.LOADING);
        attemptStateTransition(FlowInterstitialState.READY);
    }

    @Override
    protected void initAd() {

    }

    @Override
    public void realShowAd(Activity activity) {
        // Only a READY ad is launched; in any other state the call logs or quietly returns false.
        attemptStateTransition(FlowInterstitialState.SHOWING);
    }

    @Override
    protected void destroyAd() {
        // notifyAdDestroy runs even when the move is refused, as on a second destroy.
        attemptStateTransition(FlowInterstitialState.DESTROYED);
        notifyAdDestroy();
    }

    private void setInterstitialStateDestroy() {
        // A showing ad keeps its receiver until the dismiss broadcast unregisters it.
        if (mEventReceiver != null && mCurrentInterstitialState != FlowInterstitialState.SHOWING) {
            LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(mEventReceiver);
        }
        // The state is overwritten only after the check above has read the old one; an IDLE ad has
        // no receiver yet, so nothing is unregistered for it.
        mCurrentInterstitialState = FlowInterstitialState.DESTROYED;
    }

    @Override
    public boolean isAdLoad() {
        // A shown ad stays in SHOWING, so after the first show this returns false and showAd
        // reports not loaded.
        return mCurrentInterstitialState == FlowInterstitialState.READY;
    }

    private IntentFilter getIntentFilter() {
        // Lists the three actions FlowInterstitialActivity broadcasts; a new filter is built for
        // each registration.
        final IntentFilter interactionIntentFilter = new IntentFilter();
        interactionIntentFilter.addAction("com.renrafen.action.interstitial.show");
        interactionIntentFilter.addAction("com.renrafen.action.interstitial.dismiss");
        interactionIntentFilter.addAction("com.renrafen.action.interstitial.click");
        return interactionIntentFilter;
    }

    enum FlowInterstitialState {
        IDLE, LOADING, READY, SHOWING, DESTROYED
    }
}
