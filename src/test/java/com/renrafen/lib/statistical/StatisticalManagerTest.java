package com.renrafen.lib.statistical;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.statistical.privacy.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticalManagerTest {

    private static class Channel implements EventAble {
        final int channel;
        final List<String> got = new ArrayList<>();

        Channel(int channel) {
            this.channel = channel;
            StatisticalManager.getInstance().addEventAble(this);
        }

        @Override
        public int getChannel() {
            return channel;
        }

        @Override
        public void sendEvent(Context context, boolean sensitive, String eventName, Bundle bundle) {
            got.add(eventName + (bundle == null ? "" : bundle.getString("k")));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachChannelGetsTheEventsOfItsMask() {
        Channel firebase = new Channel(4);
        Channel facebook = new Channel(16);
        StatisticalManager manager = StatisticalManager.getInstance();
        manager.sendEvent(context, 4, "a");
        manager.sendEvent(context, 12, "b", Collections.singletonMap("k", "v"));
        manager.sendEvent(context, 16, "c");
        manager.sendAllEvent(context, false, "d");
        assertEquals(List.of("a", "bv", "d"), firebase.got);
        assertEquals(List.of("c", "d"), facebook.got);
    }

    @Test
    public void sensitiveEventsStopOnceTheUserRefused() {
        Channel firebase = new Channel(4);
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(context, false);
        StatisticalManager.getInstance().sendEvent(context, 4, true, "secret", null);
        StatisticalManager.getInstance().sendEvent(context, 4, false, "plain", null);
        assertEquals(List.of("plain"), firebase.got);
    }
}
