package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    @Test
    public void theLicenceRefusalEndsTheScanWithNothingToClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the licence server refused this app before (the SDK keeps its answer); now offline
        app.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", 0).edit()
                .putInt("api_key_is_valid_" + app.getPackageName(), 403).commit();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class,
                new Intent().putExtra("come_from", "home")).setup().get();
        View progress = activity.findViewById(R.id.progressBar);
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(activity.findViewById(R.id.oneKeyButton).isEnabled());
    }

    /** Opened with no origin while storage access is held, the screen outlasts the 15 s scan timeout. */
    @Test
    public void theScanTimeoutWithNoOriginLeavesTheScreenOpen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(activity.isFinishing());
    }
}
