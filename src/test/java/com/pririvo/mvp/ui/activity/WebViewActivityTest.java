package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageShowsTheTitleItWasOpenedWith() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebViewActivity.loadUrl(about, about.getString(R.string.privacy_url), R.string.Privacy);
        Intent intent = shadowOf(about).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.Privacy), page.getTitle().toString());
    }
}
