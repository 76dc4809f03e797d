/*
 * Initializes every registered ad platform creator on the main thread and merges their separate
 * callbacks into one aggregate listener. init moves to the main looper if needed. innerInit then
 * starts each creator with its own timing listener, and each of those forwards into one shared
 * delegate. The delegate collects succeeded ids, failed ids and errors, and counts finished
 * platforms. It calls onInitComplete once that count reaches the number of creators read at the
 * start. Timing and progress lines are logged only when the caller identifies itself as
 * AMBER_AD_SDK_IMPL.
 */
package com.lanbelor.ads.utils;

import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.listener.InitError;
import com.lanbelor.ads.listener.OnAllPlatformsInitListener;
import com.lanbelor.ads.listener.OnPlatformInitListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <code>SdkInnerInit</code>
 * class SdkInnerInit内部初始化类, 可以在主线程中并发的初始化平台
 */
public class SdkInnerInit {

    /**
     * Prefix put before every log line written by this class.
     */
    public static final String TAG = "SdkInnerInit::";

    /**
     * Eagerly created singleton; each innerInit call builds its own delegate, so the instance
     * keeps no per-call state.
     */
    private static final SdkInnerInit sINSTANCE = new SdkInnerInit();

    /**
     * Handler bound to the main looper, used to move init calls made from other threads onto the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SdkInnerInit() {
        // no op.
    }

    public static SdkInnerInit getInstance() {
        return sINSTANCE;
    }

    /**
     * <code>init</code>
     * method 初始化
     *
     * @param callFrom 调用源
     * @param onAllPlatformsInitListener 初始化回调监听
     */
    public void init(@CallFrom final int callFrom, OnAllPlatformsInitListener onAllPlatformsInitListener) {
        // On the main thread init runs synchronously before returning; otherwise the work is
        // queued and runs later, so a caller on another thread cannot assume any platform has
        // started when init returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            innerInit(callFrom, onAllPlatformsInitListener);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    innerInit(callFrom, onAllPlatformsInitListener);
                }
            });
        }
    }

    private void innerInit(@CallFrom final int callFrom, OnAllPlatformsInitListener onAllPlatformsInitListener) {
        Map<Integer, IAdPlatformCreator> adPlatformCreators = AmberAdSdk.getInstance().getAdPlatformCreators();
        // The platform count is fixed here from the map size; completion fires when the number of
        // reported successes plus failures equals it.
        final OnAllPlatformsInitListener initListenerProxy = new OnAllPlatformsInitListenerDelegate(callFrom, adPlatformCreators.size(), onAllPlatformsInitListener);
        // Called before any creator starts so listeners see onInitStart first; with an empty map
        // this same call also delivers onInitComplete with empty lists.
        initListenerProxy.onInitStart();
        for (IAdPlatformCreator creator : adPlatformCreators.values()) {
            final String adPlatformName = getPlatformName(creator.getAdPlatformId());
            // Each creator receives the global application context and null for the second
            // argument, plus a fresh listener so the start timestamp and platform name stay per
            // platform.
            creator.init(GlobalConfig.getInstance().getGlobalContext(), null, new OnPlatformInitListener() {
                long startTimestamp;
                @Override
                public void onInitStart() {
                    // The start time is captured only when the creator calls onInitStart; the cost
                    // logged later is the difference in milliseconds from this moment.
                    startTimestamp = System.currentTimeMillis();
                }

                @Override
                public void onInitSuccess(int platform) {
                    SdkInnerInit.this.log(callFrom, String.format("%d %s onInitSuccess cost %d ms.", platform, adPlatformName, (System.currentTimeMillis() - startTimestamp)));
                    initListenerProxy.onInitSuccess(platform);
                }

                @Override
                public void onInitFailure(int platform, InitError error) {
                    SdkInnerInit.this.log(callFrom, String.format("%d %s onInitFailure cost %d ms ==> %s.", platform, adPlatformName, (System.currentTimeMillis() - startTimestamp), error.toString()));
                    initListenerProxy.onInitFailure(platform, error);
                }
            });
        }
    }

    private String getPlatformName(int adPlatformId) {
        return AdPlatformNameGetter.getPlatformName(adPlatformId);
    }

    /**
     * Logging is gated on the caller: calls tagged AD_CONFIG_MANAGER produce no log output.
     */
    private void log(@CallFrom int callFrom, String info) {
        if (callFrom == CallFrom.AMBER_AD_SDK_IMPL) {
            AmberAdLog.i(TAG + info);
        }
    }

    /**
     * Source retention: the annotation only marks int parameters in source and is gone after
     * compilation, so callers pass the plain constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallFrom {
        int AMBER_AD_SDK_IMPL = 0x1000;
        int AD_CONFIG_MANAGER = 0x1001;
    }

    /**
     * Shared by all per-platform listeners of one innerInit call; it forwards every event to the
     * wrapped listener, which may be null, and adds the completion counting.
     */
    private class OnAllPlatformsInitListenerDelegate implements OnAllPlatformsInitListener {

        private final int mCallFrom;
        /**
         * Number of platforms that have reported so far, success or failure together.
         */
        private int mPlatformCount = 0;
        private final int mPlatforms;
        private List<Integer> mSuccessPlatforms = new ArrayList<>();
        private List<Integer> mFailurePlatforms = new ArrayList<>();
        private List<InitError> mInitErrors = new ArrayList<>();
        private final OnAllPlatformsInitListener mOnAllPlatformsInitListener;

        public OnAllPlatformsInitListenerDelegate(@CallFrom int callFrom, int platforms, OnAllPlatformsInitListener onAllPlatformsInitListener) {
            mCallFrom = callFrom;
            mPlatforms = platforms;
            mOnAllPlatformsInitListener = onAllPlatformsInitListener;
        }

        @Override
        public void onInitStart() {
            SdkInnerInit.this.log(mCallFrom, "onInitStart.");
            if (null != mOnAllPlatformsInitListener) {
                mOnAllPlatformsInitListener.onInitStart();
            }

            if (mPlatforms == 0) {
                onInitComplete(mSuccessPlatforms, mFailurePlatforms, mInitErrors);
            }
        }

        @Override
        public void onInitSuccess(int platform) {
            mSuccessPlatforms.add(platform);
            if (null != mOnAllPlatformsInitListener) {
                mOnAllPlatformsInitListener.onInitSuccess(platform);
            }

            // Pre-increment then compare, so the completion call comes from whichever callback
            // finishes last. Example: three creators reporting success, failure, success bring the
            // count to 1, 2, 3. The third call then passes [first, third] as successes, [second]
            // as failures and one error.
            if (++mPlatformCount == mPlatforms) {
                onInitComplete(mSuccessPlatforms, mFailurePlatforms, mInitErrors);
            }
        }

        @Override
        public void onInitFailure(int platform, InitError error) {
            mFailurePlatforms.add(platform);
            mInitErrors.add(error);
            if (null != mOnAllPlatformsInitListener) {
                mOnAllPlatformsInitListener.onInitFailure(platform, error);
            }

            if (++mPlatformCount == mPlatforms) {
                onInitComplete(mSuccessPlatforms, mFailurePlatforms, mInitErrors);
            }
        }

        @Override
        public void onInitComplete(List<Integer> successPlatforms, List<Integer> failurePlatforms, List<InitError> errors) {
            // The lists handed on are the delegate's own lists, not copies.
            SdkInnerInit.this.log(mCallFrom, "onInitComplete");
            if (null != mOnAllPlatformsInitListener) {
                mOnAllPlatformsInitListener.onInitComplete(successPlatforms, failurePlatforms, errors);
            }
        }
    }
}
