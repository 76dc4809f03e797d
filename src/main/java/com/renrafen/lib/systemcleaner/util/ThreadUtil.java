/*
 * Sends background work to one shared pool of 30 threads. runOnUiThread runs a Runnable directly
 * when already on the main thread; otherwise it posts it through a handler bound to the main
 * looper, dropping it if the given Activity is finishing.
 */
package com.renrafen.lib.systemcleaner.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static final ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(30);
	private static final InnerHandler mInnerHandler = new InnerHandler();
	public static final void startRunnable(final Runnable runnable) {
		mFixedThreadPool.execute(runnable);
	}

	public static final void runOnUiThread(final Context context,
	                                 final Runnable runnable) {
		if (runnable == null) {
			return;
		}
		// The finishing check happens only when posting from another thread, and only at post
		// time. On the main thread the runnable runs even for a finishing Activity.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (context != null && context instanceof Activity){
				Activity activity = (Activity) context;
				if (activity.isFinishing()) {
					return;
				}
			}
			mInnerHandler.post(runnable);
		} else {
			runnable.run();
		}
	}

	private static final class InnerHandler extends Handler {

		public InnerHandler() {
			super(Looper.getMainLooper());
		}
	}
}
