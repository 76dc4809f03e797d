// Stand-in for the Adjust SDK 4.x (com.adjust.sdk): sends nothing; it logs the start, the
// resume/pause calls and each tracked event.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "start: token " + config.appToken + ", environment " + config.environment);
    }

    public static void onResume() {
        Log.d(TAG, "resume");
    }

    public static void onPause() {
        Log.d(TAG, "pause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.eventToken);
    }
}
