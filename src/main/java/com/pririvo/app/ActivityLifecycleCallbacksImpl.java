package com.pririvo.app;

import com.lanbelor.ads.utils.SimpleActivityLifecycleCallbacks;

/**
 * Empty callbacks, so that a subclass overrides only the ones it needs.
 */
public class ActivityLifecycleCallbacksImpl extends SimpleActivityLifecycleCallbacks {
}
