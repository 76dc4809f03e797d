package com.pririvo.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import com.pririvo.mvp.model.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanAccessbilityServiceTest {

    @Test
    public void cleanOpensAppInfoOfEachChosenApp() {
        CleanAccessbilityService service = Robolectric.buildService(CleanAccessbilityService.class).create().get();
        Intent intent = new Intent(service, CleanAccessbilityService.class).setAction("1")
                .putExtra(CleanAccessbilityService.EXTRA_PACKAGES, new String[]{"com.example.game"});
        service.onStartCommand(intent, 0, 1);
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.example.game", started.getDataString());
    }

    private MessageEvent told;

    @Subscribe
    public void onEvent(MessageEvent event) {
        told = event;
    }

    private static AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    @Test
    public void afterForceStopAndConfirmOfTheLastAppTheScreenIsTold() {
        EventBus.getDefault().register(this);
        CleanAccessbilityService service = Robolectric.buildService(CleanAccessbilityService.class).create().get();
        service.onStartCommand(new Intent(service, CleanAccessbilityService.class).setAction("1")
                .putExtra(CleanAccessbilityService.EXTRA_PACKAGES, new String[]{"com.example.game"}), 0, 1);
        shadowOf(service).setRootInActiveWindow(button("Force stop"));
        service.onAccessibilityEvent(null);
        shadowOf(service).setRootInActiveWindow(button("OK"));
        service.onAccessibilityEvent(null);
        assertNotNull(told);
    }
}
