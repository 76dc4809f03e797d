package com.pririvo.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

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
}
