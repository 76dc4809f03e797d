package com.renrafen.lib.appusage;

import static org.junit.Assert.assertEquals;

import com.renrafen.lib.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The library alone, without the app's start-up (DocumentsApplication) around it.
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AppUseInfoTest {

    @Test
    public void aStreakCountsDaysInTheZoneAndRestartsAfterAGap() {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AppUseInfo info = AppUseInfo.getInstance();
        info.setDefaultZoneOffset(-7 * 3600_000L);
        List<String> days = new ArrayList<>();
        info.registerActiveDayChange((tag, serial, cont, hour, date, weeks, months) ->
                days.add(date + " " + serial + "/" + cont + " h" + hour));
        long day1 = 1_700_000_000_000L; // 2023-11-14 22:13 UTC = 15:13 at -7 h
        info.markActive(day1);
        info.markActive(day1 + 3 * 3600_000L); // 18:13, the same day at -7 h
        info.markActive(day1 + 12 * 3600_000L); // 03:13 the next day
        info.markActive(day1 + 60 * 3600_000L); // two days later
        assertEquals(List.of("2023-11-14 1/1 h15", "2023-11-15 2/2 h3", "2023-11-17 3/1 h3"), days);
        assertEquals(day1, info.getFirstActiveTime());
        assertEquals(day1 + 60 * 3600_000L, info.getLastActiveTime());
    }
}
