package com.pririvo.locker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {

    @Test
    public void guideClosesWhenTheUserComesBackFromSettings() {
        GuideDialogActivity guide = Robolectric.buildActivity(GuideDialogActivity.class).setup().get();
        assertFalse(guide.isFinishing());

        EventBus.getDefault().post(new PermissionActivityBackEvent());

        assertTrue(guide.isFinishing());
    }
}
