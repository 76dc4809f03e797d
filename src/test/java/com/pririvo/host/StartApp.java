package com.pririvo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (README): the host's part. Robolectric creates the Application from the
 * manifest; this sends the launcher intent (or the intent named by -Dstart.intent, with
 * -Dstart.extras), runs the main looper, taps the views named by -Dstart.taps, and for each
 * screen and dialog reached prints its class and visible texts and writes a PNG under
 * target/start/. The stand-in server (stubs/standin) answers the servers the app names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private final Set<Object> shown = new HashSet<>();
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private int screenshots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        standin.StandInServer.startOnce();
        // A phone has its shared storage volume; Robolectric has one only when it is declared.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        // Frames come as the clock moves, as on a phone: an endless animation doesn't hold the looper.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        launch(buildIntent());
        settle();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            tap(tap.trim());
            settle();
        }
    }

    private Intent buildIntent() {
        String spec = System.getProperty("start.intent", "");
        Intent intent;
        if (spec.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new AssertionError("the manifest names no launcher activity");
            }
        } else if (spec.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
        } else {
            intent = new Intent().setClassName(app, spec);
        }
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = extra.substring(0, eq).trim();
            String value = extra.substring(eq + 1).trim();
            if (value.matches("-?\\d+")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("== no activity for " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        } else if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            // A phone starts only the screens the manifest names; any other stops the app.
            System.out.println("== not in the manifest: " + component.getClassName());
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (!stack.isEmpty()) {
            ActivityController<?> top = stack.get(stack.size() - 1);
            if (!top.get().isFinishing()) {
                top.pause().stop();
            }
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper (and gives the app's own threads time) until nothing new starts. */
    private void settle() throws Exception {
        long seconds = Long.getLong("start.seconds", 5);
        for (int step = 0; step < seconds * 10; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric hands the latest start first; they are launched in the order started.
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                launch(intent);
            }
        }
        // A finished screen leaves the stack; the one under it comes back to the front.
        ActivityController<?> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        stack.removeIf(controller -> controller.get().isFinishing());
        if (!stack.isEmpty() && stack.get(stack.size() - 1) != top) {
            stack.get(stack.size() - 1).restart().resume();
        }
        for (ActivityController<?> controller : stack) {
            Activity activity = controller.get();
            if (!activity.isFinishing() && shown.add(activity)) {
                report("activity " + activity.getClass().getName(), activity.getWindow().getDecorView());
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && shown.add(dialog)) {
                report("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
            }
        }
    }

    private void tap(String idName) {
        Activity activity = stack.get(stack.size() - 1).get();
        if (idName.equals("back")) {
            System.out.println("== tap back");
            activity.onBackPressed();
            return;
        }
        if (idName.equals("close")) {
            Dialog top = ShadowDialog.getLatestDialog();
            System.out.println("== close the top dialog" + (top == null || !top.isShowing() ? ": none" : ""));
            if (top != null && top.isShowing()) {
                top.dismiss();
            }
            return;
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing() && id != 0) {
                view = dialog.findViewById(id);
            }
        }
        if (view == null && id != 0) {
            view = activity.findViewById(id);
        }
        System.out.println("== tap " + idName + (view == null ? ": not on screen" : ""));
        if (view != null) {
            view.performClick();
        }
    }

    private void report(String title, View root) throws IOException {
        System.out.println("== " + title);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = title.substring(title.lastIndexOf('.') + 1);
        File file = new File(out, String.format("%02d-%s.png", ++screenshots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
