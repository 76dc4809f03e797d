/*
 * Base activity that lets permission steps subscribe to its result and restart callbacks. Steps
 * register through addResultListener, and the list keeps registration order without duplicates.
 * For three request codes, onActivityResult offers the result to listeners in order until one
 * claims it, and otherwise falls through to super. onRestart notifies every listener on each
 * restart, and onDestroy empties the list. The base context is also wrapped by AppLanguageUtils.
 */
package com.pririvo.cleaner.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionBaseActivity extends BaseActivity {

    private static final String TAG = "BaseActivity";

    /**
     * These request codes are passed to startActivityForResult, and onActivityResult matches them
     * to decide who handles a result.
     */
    public static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 1001;
    public static final int CODE_ACCESSIBILITY_PERMISSION = 1002;
    public static final int CODE_APP_USAGE_PERMISSION = 1003;
    public static final int CODE_APP_NOTIFICATION_PERMISSION = 1004;
    /**
     * Listeners stay here until the activity is destroyed or removeResultListers is called.
     */
    private List<IPActivityListener> mActivityResultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing after super drops the references steps hold to this activity once it is gone.
        mActivityResultListeners.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The overlay, accessibility and usage codes are offered to listeners. All other codes,
        // including notification, go straight to super.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION || requestCode == CODE_ACCESSIBILITY_PERMISSION
                || requestCode == CODE_APP_USAGE_PERMISSION) {
            for (IPActivityListener listener : mActivityResultListeners) {
                if (listener != null) {
                    // The first listener that returns true consumes the result, so super is
                    // skipped and any later listeners are not asked.
                    if (listener.onActivityResult(requestCode, resultCode, data)) {
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // A copy: a listener's next step may register itself while this loop runs.
        for (IPActivityListener listener : new ArrayList<>(mActivityResultListeners)) {
            listener.onRestart();
        }
    }

    public void addResultListener(IPActivityListener listener){
        // contains checks by equals, so a step that registers twice is notified only once per
        // event.
        if (!mActivityResultListeners.contains(listener)) {
            mActivityResultListeners.add(listener);
        }
    }

    /**
     * Removes every listener at once, not a single one.
     */
    public void removeResultListers(){
        if (mActivityResultListeners != null && mActivityResultListeners.size() > 0)
            mActivityResultListeners.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is handed to super, so this activity resolves its resources through
        // whatever AppLanguageUtils returns.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase));
    }


    /**
     * onActivityResult returns true to claim a result. onRestart runs on every restart of the
     * activity, whether or not a result arrived.
     */
    public interface IPActivityListener{
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
        void onRestart();
    }
}
