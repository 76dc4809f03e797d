package com.renrafen.lib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.renrafen.lib.update.impl.channel.inapp.InAppChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateRecoverManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog showOnce(String json) {
        AppUpdateRecoverManager manager = new AppUpdateRecoverManager().addUpdateChannel(new InAppChannel());
        manager.onUpdateJson(json);
        manager.showIfNeeded(activity);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedUntilSkippedAndSkipComesAtTheThirdShowing() {
        String json = "{\"title\":\"New\",\"info\":\"Faster\",\"version_code\":999}";
        AlertDialog first = showOnce(json);
        assertEquals("New", shadowOf(first).getTitle().toString());
        assertEquals(View.GONE, first.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        showOnce(json).dismiss();
        AlertDialog third = showOnce(json);
        assertEquals(View.VISIBLE, third.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        third.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(third, showOnce(json));
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        assertNull(showOnce("{\"title\":\"Old\",\"version_code\":0}"));
    }
}
