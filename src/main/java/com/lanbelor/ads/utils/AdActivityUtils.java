package com.lanbelor.ads.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a listener follow the lifecycle of one specific activity, with all dispatch going through a
 * single application-wide callback.
 */
public class AdActivityUtils {

    private static AdActivityUtils INSTANCE;

    private Handler handler;
    /**
     * Keyed by listener, so each listener watches exactly one activity, and adding the same
     * listener again replaces its activity. Several listeners may watch the same activity.
     */
    private HashMap<AdActivityListener, Activity> registerActivityList;

    private boolean hasInit = false;

    public static AdActivityUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdActivityUtils();
        }
        return INSTANCE;
    }

    private AdActivityUtils() {
        handler = new Handler(Looper.getMainLooper());
        registerActivityList = new HashMap<>();
    }

    /**
     * Registers the callbacks with the application only once; later calls return early. The
     * activity is used only to reach the Application.
     */
    private void init(Activity activity) {
        if (hasInit) {
            return;
        }
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each callback forwards only to listeners whose registered activity is this same
                // instance, compared by identity.
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivityCreated(activity, savedInstanceState);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivityStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivityResumed(activity);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivityPaused(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivityStopped(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivitySaveInstanceState(activity, outState);
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Map.Entry<AdActivityListener, Activity> adActivityListenerActivityEntry : registerActivityList.entrySet()) {
                    if (activity == adActivityListenerActivityEntry.getValue()) {
                        adActivityListenerActivityEntry.getKey().onActivityDestroyed(activity);
                    }
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        hasInit = true;
    }

    public void addListener(Activity activity, AdActivityListener adActivityListener) {
        // A null activity or a null listener is ignored.
        if (activity != null && adActivityListener != null) {
            init(activity);
            // The map changes only in tasks posted to the main looper. Lifecycle events fired
            // before this task runs do not reach the new listener. Because of the posting, a
            // listener that calls removeListener from inside a callback does not change the map
            // while it is being iterated.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    registerActivityList.put(adActivityListener, activity);
                }
            });
        }
    }

    /**
     * Removal is deferred the same way, so events dispatched before the posted task runs still
     * arrive. Removing an unknown listener changes nothing.
     */
    public void removeListener(AdActivityListener adActivityListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                registerActivityList.remove(adActivityListener);
            }
        });
    }

    public interface AdActivityListener {

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);

    }

    /**
     * No-op adapter, so callers override only the callbacks they need.
     */
    public static class SimpleAdActivityListener implements AdActivityListener {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    }

}
