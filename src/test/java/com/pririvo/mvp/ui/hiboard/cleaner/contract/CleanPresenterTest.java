package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cloud.cleanjunksdk.cache.CacheBean;
import com.cloud.cleanjunksdk.cache.PathBean;
import com.cloud.cleanjunksdk.filescan.LogBean;
import com.cloud.cleanjunksdk.filescan.TmpBean;
import com.cloud.cleanjunksdk.task.Clean;
import com.cloud.cleanjunksdk.task.JunkScanCallback;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.CleanListRecyclerAdapter;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CleanPresenterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private CleanListRecyclerAdapter adapter;
    private long total;
    private boolean canClean;
    private Set<String> cleanPaths;

    private static Object field(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) field.set(owner, value);
        return field.get(owner);
    }

    /** The scan result the test provides, behind the licence: a Clean that reports these beans. */
    private Clean scanResult() {
        JunkScanCallback[] callback = new JunkScanCallback[1];
        return (Clean) Proxy.newProxyInstance(Clean.class.getClassLoader(), new Class<?>[]{Clean.class}, (p, m, a) -> {
            if (m.getName().equals("setJunkScanCallback")) callback[0] = (JunkScanCallback) a[0];
            if (m.getName().equals("startScan")) {
                callback[0].onLogJunkEmitOne(new LogBean("a.log", "/sd/a.log", 100));
                callback[0].onTmpJunkEmitOne(new TmpBean("b.tmp", "/sd/b.tmp", 50));
                callback[0].onCacheJunkEmitOne(new CacheBean("com.example.game", "Game", List.of(
                        new PathBean("cache", "/sd/c1", 30), new PathBean("cache", "/sd/c2", 20))));
                for (Method done : JunkScanCallback.class.getMethods()) {
                    if (done.getName().endsWith("Succeed")) done.invoke(callback[0]);
                }
            }
            return null;
        });
    }

    @Test
    public void selectionKeepsGroupStatesAndTotalsAndCleansTheCheckedFiles() throws Exception {
        CleanPresenter presenter = new CleanPresenter((CleanContract.UI) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CleanContract.UI.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContext": return activity;
                        case "setUpComponents": adapter = (CleanListRecyclerAdapter) a[0]; break;
                        case "refreshDisplay": total = (long) a[0]; canClean = (boolean) a[1]; break;
                        case "startClean": cleanPaths = (Set<String>) a[0]; total = (long) a[1]; break;
                    }
                    return null;
                }));
        field(field(presenter, "mModel", null), "mClean", scanResult());
        presenter.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(200, total);
        // empty groups are gone: app cache (app entry + 2 files), tmp, log
        JunkGroup cache = adapter.getGroup(0);
        assertEquals(3, cache.getChildCount());

        adapter.onChildCheckChanged(null, false, 2, 0, 1);
        assertEquals(2, cache.getSelectState());
        assertEquals(2, cache.getChild(0).getSelectState());
        assertEquals(170, total);

        adapter.onGroupCheckedChanged(2, 2, 1);
        adapter.onGroupCheckedChanged(1, 1, 1);
        assertEquals(0, adapter.getGroup(2).getSelectState());
        assertEquals(20, total);
        assertTrue(canClean);
        adapter.onGroupCheckedChanged(0, 0, 2);
        assertEquals(1, cache.getSelectState());
        assertEquals(50, total);

        adapter.onChildCheckChanged(null, false, 2, 0, 1);
        presenter.startClean("");
        assertEquals(Set.of("/sd/c2"), cleanPaths);
        assertEquals(20, total);
    }

    @Test
    public void theCleanDeletesTheQueuedFilesAndShowsTheResultPage() throws Exception {
        File junk = File.createTempFile("junk", ".log");
        File kept = File.createTempFile("kept", ".log");
        JunkCleanMan.prepareCachePath(Set.of(junk.getPath()));
        Intent intent = new Intent(activity, CleanResultActivity.class)
                .putExtra("size", 100L).putExtra("COME_FROM", "toolkit");
        CleanResultActivity result = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && result.getSupportFragmentManager().findFragmentById(R.id.clean_result_main) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertFalse(junk.exists());
        assertTrue(kept.exists());
        assertNotNull(result.getSupportFragmentManager().findFragmentById(R.id.clean_result_main));
    }
}
