package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvoro.filemaster.ui.dialog.PrivacyPolicyDialog;
import com.pririvo.mvp.ui.fragment.HiboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneLike() {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Runs the looper for up to the given seconds, closing ads, until the splash starts a screen. */
    private Intent nextScreen(int seconds) throws InterruptedException {
        for (int step = 0; step < seconds * 10; step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog ad = ShadowDialog.getLatestDialog();
            if (ad != null && ad.isShowing() && !(ad instanceof PrivacyPolicyDialog)) {
                ad.dismiss();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void launcherOpensTheHomeDashboardOnlyAfterConsent() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        for (int tap = 0; tap < 3; tap++) {
            splash.findViewById(R.id.startbtn).performClick();
        }
        assertNull(nextScreen(8));
        // The third tap without the box checked brings up the privacy terms.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        ShadowDialog.getLatestDialog().dismiss();

        splash.findViewById(R.id.start_checkbox1).performClick();
        splash.findViewById(R.id.startbtn).performClick();
        Intent main = nextScreen(30);
        assertEquals(DocumentsActivity.class.getName(), main.getComponent().getClassName());
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class, main).setup().get();
        ViewPager pager = documents.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pager's page on show is the one it marks menu-visible.
        assertTrue(documents.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isMenuVisible).findFirst().get() instanceof HiboardFragment);
    }

    @Test
    public void eachDeepLinkOpensItsScreen() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[][] links = {
                {"deeplink://authority/clean", "CleanActivity", null},
                {"deeplink://authority/security", "SimpleCloudScanActivity", null},
                {"deeplink://authority/saver", "HiboardUnifiedActivity", "battery_saver"},
                {"deeplink://authority/cooler", "HiboardUnifiedActivity", "cpu_cooler"},
                {"deeplink://authority/boost", "HiboardUnifiedActivity", "phone_boost"},
                {"analysis://authority?function=boost&campaign=c", "HiboardUnifiedActivity", "phone_boost"}};
        for (String[] link : links) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            if (link[0].startsWith("analysis")) {
                // The app-link form: Facebook's App Links data with the target inside.
                Bundle appLink = new Bundle();
                appLink.putString("target_url", link[0]);
                intent = new Intent().putExtra("al_applink_data", appLink);
            }
            StartPresenter presenter = new StartPresenter(splash);
            presenter.handleDeepLink(intent);
            Intent target = presenter.getDeepLinkIntent();
            assertTrue(link[0], target.getComponent().getClassName().endsWith("." + link[1]));
            assertEquals(link[2], target.getStringExtra("FROM"));
            assertEquals("deeplink", target.getStringExtra("come_from"));
            assertEquals(target.getComponent().getClassName(),
                    target.resolveActivity(app.getPackageManager()).getClassName());
        }
        StartPresenter other = new StartPresenter(splash);
        other.handleDeepLink(new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://elsewhere/clean")));
        assertNull(other.getDeepLinkIntent());
    }
}
