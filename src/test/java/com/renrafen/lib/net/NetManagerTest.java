package com.renrafen.lib.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    private final List<String> heard = new ArrayList<>();

    private void get(String url) throws InterruptedException {
        NetManager.getInstance().fastRequestStringAsync(RuntimeEnvironment.getApplication(), url, Method.GET, null,
                Params.create("_eventName", "a b").set("k", "v"), new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String s) {
                        heard.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? s : "off main");
                    }

                    @Override
                    public void onFailed(Context context, int code, String msg) {
                        heard.add("failed " + code);
                    }

                    @Override
                    public void onComplete(Context context) {
                        heard.add("complete");
                    }
                });
        int size = heard.size();
        for (int i = 0; i < 200 && heard.size() == size; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getSendsTheParamsAndAnswersOnTheMainThread() throws Exception {
        StandInServer.handle("adlog.example", "/netmanager-test", ex ->
                StandInServer.reply(ex, 200, ex.getRequestURI().getRawQuery()));
        StandInServer.startOnce();
        get("https://adlog.example/netmanager-test");
        get("https://adlog.example/nothing-here");
        assertEquals(List.of("_eventName=a+b&k=v", "complete", "failed 404", "complete"), heard);
    }
}
