package com.renrafen.lib.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.message.UpdateMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the config server (domain slot 0, "/update.php") for the latest version. When it is newer
 * than this app and not skipped, the first channel that can show it does so, once per process:
 * right away for an auto-show channel, else on the next activity that comes to the front.
 */
public class AppUpdateRecoverManager {

    private static final String TAG = "AppUpdateRecover";
    private static final AppUpdateRecoverManager sInstance = new AppUpdateRecoverManager();

    private final List<IUpdateChannel> mChannels = new CopyOnWriteArrayList<>();
    private UpdateMessage mMessage;
    private boolean mShown;

    AppUpdateRecoverManager() {
    }

    public static AppUpdateRecoverManager getInstance() {
        return sInstance;
    }

    public AppUpdateRecoverManager addUpdateChannel(IUpdateChannel channel) {
        mChannels.add(channel);
        return this;
    }

    public void startWork() {
        final Context context = GlobalConfig.getInstance().getGlobalContext();
        ((Application) context).registerActivityLifecycleCallbacks(new ResumeCallbacks());
        String url = GlobalConfig.getInstance().getDomainConfig().getDomainUrl(0) + "/update.php";
        Params params = Params.create("pkg", context.getPackageName())
                .set("version_code", String.valueOf(getVersionCode(context)));
        NetManager.getInstance().fastRequestStringAsync(context, url, Method.GET, null, params,
                new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String s) {
                        onUpdateJson(s);
                        showIfNeeded(context);
                    }

                    @Override
                    public void onFailed(Context context, int code, String msg) {
                        Log.d(TAG, "no update message: " + code + " " + msg);
                    }

                    @Override
                    public void onComplete(Context context) {
                    }
                });
    }

    void onUpdateJson(String json) {
        try {
            mMessage = new UpdateMessage(new JSONObject(json));
        } catch (JSONException e) {
            Log.d(TAG, "bad update message", e);
        }
    }

    synchronized void showIfNeeded(Context context) {
        UpdateMessage message = mMessage;
        if (mShown || message == null || message.getVersionCode() <= getVersionCode(context)
                || IUpdateChannel.prefs(context).getBoolean("skip_" + message.getVersionCode(), false)) {
            return;
        }
        for (IUpdateChannel channel : mChannels) {
            if ((channel.isAutoShow() || context instanceof Activity)
                    && channel.shouldShowUpdateMessage(context, message, channel)
                    && channel.onShow(context, message, new CallbackInfo(CallbackInfo.SHOW))) {
                channel.countShow(context, message);
                mShown = true;
                return;
            }
        }
    }

    private static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private class ResumeCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            showIfNeeded(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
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
