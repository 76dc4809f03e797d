package com.pririvo.mvp.ui.hiboard.whitelist.boost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.cleaner.TargetTaskFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BoostWhiteLIstActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static SwitchCompat firstSwitch(BoostWhiteLIstActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.boost_whitelist_rv);
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) { // apps load on a pool thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(0).findViewById(R.id.switchcompat_notificaiton_item);
    }

    @Test
    public void aChoiceLastsWhenTheScreenIsRecreatedAndTheBoostScanSparesThatApp() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityInfo main = new ActivityInfo();
        main.packageName = game.packageName;
        main.name = "com.example.game.Main";
        main.applicationInfo = game.applicationInfo;
        LauncherActivityInfo launcher = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(main, null, Process.myUserHandle())));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcher);

        ActivityController<BoostWhiteLIstActivity> controller = Robolectric.buildActivity(BoostWhiteLIstActivity.class).setup();
        SwitchCompat choice = firstSwitch(controller.get());
        choice.setPressed(true); // a user's touch
        choice.performClick();
        controller.recreate();

        assertTrue(firstSwitch(controller.get()).isChecked());
        assertTrue(TargetTaskFetcher.getTaskCanbeStop(app).isEmpty());
    }
}
