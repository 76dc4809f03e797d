package com.lanbelor.ads.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MultiAsyncTaskExecutor {
    public static final Executor GENERAL_EXECUTOR = Executors.newCachedThreadPool();
}
