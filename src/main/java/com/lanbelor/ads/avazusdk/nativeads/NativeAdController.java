/*
 * Drives one native ad through a small state machine (initialized, loading, ready, destroyed) that
 * changes only inside attemptStateTransition. A load request moves to loading, notifies the
 * listener and asks the DataManager singleton for data. The callback checks the response, then on
 * the main thread copies it into a NativeAdDataManager and moves to ready; any failure resets to
 * initialized so the load can be retried. That same data object feeds NativeAdRender for display
 * and gives the click handler its destination URL, and every listener callback is posted through
 * MainThreadExecutor.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.data.DataManager;
import com.lanbelor.ads.avazusdk.data.ResponseData;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;
import com.lanbelor.ads.avazusdk.util.AdClickHelper;
import com.lanbelor.ads.avazusdk.util.AvazuLog;
import com.lanbelor.ads.avazusdk.util.MainThreadExecutor;

import java.util.List;

class NativeAdController {
    private static final int STATE_INITIALIZED = 0;

    private static final int STATE_LOADING = 1;

    private static final int STATE_READY = 2;

    private static final int STATE_DESTROYED = 3;

    /**
     * Events for attemptStateTransition: REQUEST_AD is sent by NativeAd.loadAd, while RESET and
     * AD_LOADED come from the load callback path.
     */
    private static final int RESET = 0;

    public static final int REQUEST_AD = 1;

    public static final int AD_LOADED = 2;

    private static final int DESTROY_AD = 3;

    private final Context mContext;

    private final NativeAd mNativeAd;

    private NativeAdViewBinder mNativeAdViewBinder;

    private final NativeAdDataManager mNativeAdDataManager;

    private final NativeAdRender mNativeAdRender;

    /**
     * Written only inside attemptStateTransition, directly or through setNativeStateDestroy, so
     * every change happens while holding the lock.
     */
    private int mCurrentNativeAdState;

    private AdListener mAdListener;

    public NativeAdController(final Context context, final NativeAd nativeAd,
        final NativeAdViewBinder binder) {
        mContext = context;
        mNativeAd = nativeAd;
        mNativeAdViewBinder = binder;
        mNativeAdRender = new NativeAdRender(mNativeAdViewBinder);
        mNativeAdDataManager = new NativeAdDataManager();
        mCurrentNativeAdState = STATE_INITIALIZED;
    }

    public NativeAdDataManager getNativeAdData() {
        return mNativeAdDataManager;
    }

    /**
     * Applies an event to the current state and returns true only when a transition happens; any
     * other pair falls through to false. Every state except destroyed accepts DESTROY_AD, and
     * destroyed rejects everything. The method is synchronized because events come from the data
     * callback and posted runnables as well as from the app.
     */
    synchronized boolean attemptStateTransition(final int event) {
        switch (mCurrentNativeAdState) {
            case STATE_INITIALIZED:
                switch (event) {
                    case REQUEST_AD:
                        // The state is set before the request so that a failure reported during
                        // requestAdData already finds the loading state and can reset it; the lock
                        // is reentrant if that happens on the same thread.
                        mCurrentNativeAdState = STATE_LOADING;
                        dispatchOnAdRequest();
                        DataManager.getsInstance().requestAdData(mContext, mNativeAd.getAppId(),
                            mNativeAd.getPlacementId(), mCallback);
                        return true;
                    case DESTROY_AD:
                        setNativeStateDestroy();
                        return true;
                    default:
                        break;
                }
                break;
            case STATE_LOADING:
                switch (event) {
                    case RESET:
                        // Reached from dispatchOnAdLoadFailure; going back to initialized lets a
                        // later loadAd start a fresh request.
                        mCurrentNativeAdState = STATE_INITIALIZED;
                        return true;
                    case AD_LOADED:
                        mCurrentNativeAdState = STATE_READY;
                        dispatchOnAdLoadSuccess();
                        return true;
                    case DESTROY_AD:
                        setNativeStateDestroy();
                        return true;
                    default:
                        break;
                }
                break;
            case STATE_READY:
                switch (event) {
                    case DESTROY_AD:
                        setNativeStateDestroy();
                        return true;
                    default:
                        break;
                }
                break;
            case STATE_DESTROYED:
                AvazuLog.d("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * Rejects a response in this order: null response, unsuccessful flag (reported with the server
     * message), missing ad data, empty title; each failure uses error code -1. Only a response
     * that passes all four checks reaches the main-thread update.
     */
    private final DataManager.Callback mCallback = new DataManager.Callback<ResponseData>() {
        @Override public void onSuccess(Context context, ResponseData data) {
            if (data == null) {
                dispatchOnAdLoadFailure(new AdError(-1, "response data is null"));
                return;
            }
            if (!data.isSuccess()) {
                dispatchOnAdLoadFailure(new AdError(-1, data.getMessage()));
                return;
            }
            if (data.getAdData() == null) {
                dispatchOnAdLoadFailure(new AdError(-1, "ad data is null"));
                return;
            }
            final SimpleAdData simpleAdData = data.getAdData().toSimpleNativeAdData();
            if (TextUtils.isEmpty(simpleAdData.getAdTitle())) {
                dispatchOnAdLoadFailure(new AdError(-1, "ad no title"));
                return;
            }
            // The data is copied before AD_LOADED in the same runnable, and the success callback
            // is posted after it, so a listener that reads getNativeAdData in onAdLoadSuccess sees
            // the new values.
            MainThreadExecutor.getsInstance().execute(new Runnable() {
                @Override public void run() {
                    transformData(simpleAdData);
                    attemptStateTransition(AD_LOADED);
                }
            });
        }

        @Override public void onFailure(Context context, String message) {
            dispatchOnAdLoadFailure(new AdError(-1, message));
        }

        @Override public void onComplete(Context context) {

        }
    };

    private void setNativeStateDestroy() {
        mCurrentNativeAdState = STATE_DESTROYED;
    }

    /**
     * The main image falls back from the large picture to the icon and then to an empty string;
     * for example, an empty large picture with icon "i.png" gives "i.png" as both the main and the
     * icon URL. The privacy fields and extras are not set here.
     */
    private void transformData(final SimpleAdData data) {
        String url;
        if (!TextUtils.isEmpty(data.getAdLargePic())) {
            url = data.getAdLargePic();
        } else if (!TextUtils.isEmpty(data.getAdIcon())) {
            url = data.getAdIcon();
        } else {
            url = "";
        }
        mNativeAdDataManager.setMainImageUrl(url);
        mNativeAdDataManager.setIconImageUrl(data.getAdIcon());
        mNativeAdDataManager.setTitle(data.getAdTitle());
        mNativeAdDataManager.setText(data.getAdDesc());
        mNativeAdDataManager.setCallToAction(data.getActionText());
        mNativeAdDataManager.setClickDestinationUrl(data.getClickUrl());
    }

    public View createAdView(final ViewGroup parent) {
        return mNativeAdRender.createAdView(mContext, parent);
    }

    public void renderAdView(final View view) {
        mNativeAdRender.renderAdView(view, mNativeAdDataManager);
    }

    /**
     * A non-empty list wins: each non-null view in it gets the click handler and view itself is
     * ignored. With a null or empty list, only the call-to-action view found under view by the
     * binder's id becomes clickable. A null view or an id that matches nothing wires no handler.
     * setOnClickListener replaces any listener already on those views.
     */
    public void registerViewForInteraction(final View view, final List<View> clickableViews) {
        if (clickableViews != null && clickableViews.size() > 0) {
            for (final View clickableView : clickableViews) {
                if (clickableView == null) {
                    continue;
                }
                clickableView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dispatchOnAdClicked();
                    }
                });
            }
        } else {
            if (view == null) return;
            final View ctaView = view.findViewById(mNativeAdViewBinder.getCallToActionId());
            if (ctaView != null) {
                ctaView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dispatchOnAdClicked();
                    }
                });
            }
        }
    }

    void setAdListener(final AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Each dispatch method posts to the main thread and reads mAdListener only when the runnable
     * runs, so a listener set after the post still gets the event, and a null listener drops it.
     */
    private void dispatchOnAdRequest() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdRequest(mNativeAd);
                }
            }
        });
    }

    void dispatchOnAdLoadSuccess() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoadSuccess(mNativeAd);
                }
            }
        });
    }

    /**
     * The state is reset first and synchronously, so the ad can load again before the listener
     * hears of the failure.
     */
    void dispatchOnAdLoadFailure(final AdError adError) {
        attemptStateTransition(RESET);
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoadFailure(mNativeAd, adError);
                }
            }
        });
    }

    /**
     * Hands the click destination URL from the loaded data to AdClickHelper, then posts
     * onAdClicked.
     */
    private void dispatchOnAdClicked() {
        AdClickHelper.newAdClickHelper(mContext)
            .onAdClick(mNativeAdDataManager.getClickDestinationUrl());
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(mNativeAd);
                }
            }
        });
    }

    private void dispatchOnAdShow() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdShow(mNativeAd);
                }
            }
        });
    }

    private void dispatchOnAdClose() {
        MainThreadExecutor.getsInstance().execute(new Runnable() {
            @Override public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClose(mNativeAd);
                }
            }
        });
    }
}
