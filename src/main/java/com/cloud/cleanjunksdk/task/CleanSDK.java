/*
 * Verifies the API key on a new background thread and, once the verifier answers on the main
 * thread, gives the caller a CleanImpl built from the application context, or passes on the error
 * text.
 */
package com.cloud.cleanjunksdk.task;

import android.content.Context;

import com.cloud.cleanjunksdk.callback.VerifyCallback;
import com.cloud.cleanjunksdk.tools.ApiKeyVerifier;

public class CleanSDK {
    public static void init(final Context context, final CheckSdkCallback checkSdkCallback) {
        final ApiKeyVerifier verifier = new ApiKeyVerifier(context);
        verifier.callback = (new VerifyCallback() {
            @Override
            public final void onSuccess() {
                // With a null context, success produces no callback at all.
                if (context != null) {
                    CleanImpl impl = new CleanImpl(context.getApplicationContext());
                    checkSdkCallback.onSuccess(impl);
                }
            }

            @Override
            public final void onError(String msg) {
                checkSdkCallback.onError(msg);
            }
        });
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                verifier.start();
            }
        })).start();
    }
}
