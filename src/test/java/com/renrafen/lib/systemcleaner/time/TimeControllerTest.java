package com.renrafen.lib.systemcleaner.time;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeControllerTest {

    @Test
    public void sleepFillsUpToTheWantedTimeOnce() {
        // A task that took 100 ms is stretched to 3 x 100 = 300 ms: 200 ms more, not 100.
        TimeController controller = new TimeController.MoreTimeController(3, 50, 1000);
        long start = System.nanoTime();
        controller.sleep(0, 1, 100);
        long sleptMs = (System.nanoTime() - start) / 1_000_000;
        assertTrue("slept " + sleptMs, sleptMs >= 190 && sleptMs < 290);
    }

    @Test
    public void aTaskSlowerThanTheMaximumIsNotDelayed() {
        TimeController controller = new TimeController.MoreTimeController(3, 50, 1000);
        long start = System.nanoTime();
        controller.sleep(0, 1, 1500);
        assertTrue((System.nanoTime() - start) / 1_000_000 < 50);
    }
}
