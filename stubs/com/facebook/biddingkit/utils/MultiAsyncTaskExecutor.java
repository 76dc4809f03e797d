// Stand-in for the Facebook Bidding Kit (not served here): only what FBBiddingAdapter and FacebookAdPlatformCreator call.
package com.facebook.biddingkit.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MultiAsyncTaskExecutor {
    public static final Executor GENERAL_EXECUTOR = Executors.newCachedThreadPool();
}
