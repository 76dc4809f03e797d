package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.finishguide.ResultPageFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HiboardUnifiedActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    /** Started, not stopped: running, as MemoryManager counts it. */
    private void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private HiboardUnifiedActivity screen;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(screen); // the bus outlives the test: the next screen alone hears its events
    }

    private HiboardUnifiedActivity start(String from, String comeFrom) {
        Intent intent = new Intent(app, HiboardUnifiedActivity.class).putExtra("FROM", from).putExtra("come_from", comeFrom);
        return screen = Robolectric.buildActivity(HiboardUnifiedActivity.class, intent).setup().get();
    }

    /** The scan runs on its own thread; the screen's timings on the main looper. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean onResultPage(HiboardUnifiedActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof ResultPageFragment;
    }

    private String stopped() {
        return shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void boostStopsTheChosenAppsOnlyThenShowsTheResultPage() throws Exception {
        install("com.example.game", "com.example.chat");
        start("phone_boost", "deeplink");
        runUntil(() -> screen.findViewById(R.id.rv_apps) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_apps)).getChildCount() > 0);
        RecyclerView list = screen.findViewById(R.id.rv_apps);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder spared = list.findViewHolderForAdapterPosition(1);
        spared.itemView.findViewById(R.id.checkbox_item_app_scan_result).performClick();
        String sparedName = ((TextView) spared.itemView.findViewById(R.id.tv_item_app_name)).getText().toString();

        screen.findViewById(R.id.btn_extend_battery_life).performClick();
        runUntil(() -> onResultPage(screen));

        assertEquals(sparedName.equals("com.example.chat") ? "com.example.game" : "com.example.chat", stopped());
        assertTrue(onResultPage(screen));
    }

    @Test
    public void cpuCoolerWithNothingRunningGoesStraightToItsResultPage() throws Exception {
        start("cpu_cooler", "deeplink");
        runUntil(() -> onResultPage(screen));
        assertTrue(onResultPage(screen));
    }

    @Test
    public void batterySaverFromHomeWithoutPermissionsStopsTheAppsInAppAndHandsBackToHome() throws Exception {
        install("com.example.game");
        start("battery_saver", "home");
        runUntil(() -> screen.isFinishing());
        assertEquals("com.example.game", stopped());
        assertTrue(screen.isFinishing());
    }
}
