package com.ixvoro.filemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvoro.filemaster.setting.SettingsActivity;
import com.pririvo.app.event.ShowFinishDialogEvent;
import com.pririvo.language.AppLanguageDialog;
import com.pririvo.mvp.model.PkgModel;
import com.pririvo.mvp.ui.activity.NotificationSettingActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.activity.PermissionActivity;
import com.pririvo.mvp.ui.activity.SettingActivity;
import com.pririvo.mvp.ui.dialog.RatingDialog;
import com.pririvo.mvp.ui.rating.RatingUtils;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;
import com.pririvo.mvp.ui.toolkit.appmanager.AppmanagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs and what the tools and me tabs open. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<DocumentsActivity>> mainScreens = new ArrayList<>();

    @Before
    public void phoneLike() {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private static void idle(int millis) throws InterruptedException {
        Thread.sleep(millis / 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private DocumentsActivity mainScreen(int tab) throws InterruptedException {
        ActivityController<DocumentsActivity> main = Robolectric.buildActivity(DocumentsActivity.class,
                new Intent(app, DocumentsActivity.class).putExtra("main_tab", tab)).setup();
        mainScreens.add(main);
        idle(500);
        return main.get();
    }

    @After
    public void closeMainScreens() {
        // A main screen left open would still take the app's events in the next test.
        for (ActivityController<DocumentsActivity> main : mainScreens) {
            main.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // On a phone a screen the manifest doesn't name stops the app.
        assertEquals(type.getName(), next.resolveActivity(app.getPackageManager()).getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle(500);
        return screen;
    }

    @Test
    public void mainTabExtraPicksTheTab() throws Exception {
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(tab, ((ViewPager) mainScreen(tab).findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void withoutAllFilesAccessTheMainScreenAsksOnce() throws Exception {
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        mainScreen(0);
        Intent asking = shadowOf(app).getNextStartedActivity();
        assertTrue(asking.getComponent().getClassName().startsWith("arch.talent.permissions"));
        mainScreen(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFinishedFunctionBringsTheRatingOnce() throws Exception {
        mainScreen(0);
        for (int time = 0; time < 2; time++) {
            // What a result page does when its function is done.
            RatingUtils.getInstance().setCurrentShouldShowRating(true);
            EventBus.getDefault().post(new ShowFinishDialogEvent());
            idle(600);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof RatingDialog).count());
    }

    @Test
    public void homePermissionIconOpensThePermissionCentre() throws Exception {
        mainScreen(0).findViewById(R.id.ic_permission).performClick();
        open(PermissionActivity.class);
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void toolsTabListsAppsByNameAndUninstallsTheChosenOne() throws Exception {
        install("com.example.zeta", "Zeta Notes");
        install("com.example.alpha", "alpha Maps");
        install("com.example.beta", "Beta Mail");
        // Usage access not given, as on a phone at first: the list comes without sizes.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        DocumentsActivity main = mainScreen(0);
        main.findViewById(R.id.ll_toolkit_layout).performClick();
        main.findViewById(R.id.toolkit_appmanager_layout).performClick();
        AppManagerActivity manager = open(AppManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.appmanager_rv);
        for (int wait = 0; wait < 50 && list.getAdapter() == null; wait++) {
            idle(100);
        }
        idle(500);
        List<String> names = new ArrayList<>();
        for (PkgModel model : ((AppmanagerAdapter) list.getAdapter()).getData()) {
            names.add(model.getAppName());
        }
        assertEquals("[alpha Maps, Beta Mail, " + app.getString(R.string.app_name) + ", Zeta Notes]", names.toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        manager.findViewById(R.id.tv_uninstall_action).performClick();
        Intent uninstall = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.beta", uninstall.getDataString());
        // The system removes it and says so; the row goes and the user is told.
        shadowOf(app.getPackageManager()).deletePackage("com.example.beta");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
        idle(500);
        assertEquals(3, ((AppmanagerAdapter) list.getAdapter()).getData().size());
        assertEquals(app.getString(R.string.uninstall_success), ShadowToast.getTextOfLatestToast());
    }

    private CompoundButton firstReminderSwitch(Activity reminders) {
        RecyclerView rows = reminders.findViewById(R.id.notify_setting_list);
        return rows.getChildAt(0).findViewById(R.id.switchcompat_setting_notificaiton_boost);
    }

    @Test
    public void meTabSettingsKeepTheToolbarSwitchAndTheReminders() throws Exception {
        DocumentsActivity main = mainScreen(0);
        main.findViewById(R.id.ll_mine_layout).performClick();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity settings = open(SettingActivity.class);
        CompoundButton toolbar = settings.findViewById(R.id.switchcompat_setting_notification_toggle);
        assertTrue(toolbar.isChecked());
        toolbar.performClick();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((CompoundButton) settings.findViewById(R.id.switchcompat_setting_notification_toggle)).isChecked());

        settings.findViewById(R.id.setting_notification_reminder_layout).performClick();
        CompoundButton reminder = firstReminderSwitch(open(NotificationSettingActivity.class));
        reminder.performClick();
        boolean chosen = reminder.isChecked();
        Activity again = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        idle(500);
        assertEquals(chosen, firstReminderSwitch(again).isChecked());
    }

    @Test
    public void languageChoiceChangesTheAppLocale() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Dialog dialog = null;
        for (int wait = 0; wait < 50 && !(dialog instanceof AppLanguageDialog); wait++) {
            // The list loads in the background; until then a tap only loads it again.
            settings.findViewById(R.id.ll_language).performClick();
            idle(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        RecyclerView languages = dialog.findViewById(R.id.rv_app_language);
        // English, Arabic, then German.
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(9, restart.getIntExtra("type", 0));
        assertTrue(settings.isFinishing());
    }
}
