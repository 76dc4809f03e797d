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
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.PhoneBack.class, ShadowPhoneStorage.class, ShadowPhoneNotifications.class})
public class StartApp {

    /** Back finishes a screen through its own finish(), as on a phone; Robolectric's skips an override (and its result). */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class PhoneBack extends org.robolectric.shadows.ShadowActivity {
        @Override
        @org.robolectric.annotation.Implementation
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private final Set<Object> shown = new HashSet<>();
    private final Set<Object> stopped = new HashSet<>();
    private final Set<Object> gone = new HashSet<>(); // screens finished and dialogs dismissed, once seen so
    private final Set<Object> fullScreen = new HashSet<>(); // notifications whose full-screen intent was sent
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private final List<View> outside = new ArrayList<>(); // views off the app's screens: notifications, widgets
    private int screenshots;
    private int toasts;
    /** A screen that started another for a result (or the system's uninstaller), with its request code. */
    private record Starter(ActivityController<?> screen, int requestCode, Intent intent) {}
    private final java.util.Map<Intent, Integer> requestCodes = new java.util.IdentityHashMap<>();
    private final java.util.Map<ActivityController<?>, Starter> starters = new java.util.HashMap<>();
    private final List<Starter> uninstalls = new ArrayList<>(); // the system's uninstall prompts open
    private final Set<Object> overHome = new HashSet<>(); // popups of their own task opened while the app was in the background
    private long clock = System.nanoTime(); // the looper's clock follows real time
    private long waitUntil; // wall-clock end of a wait=N step

    @Test
    public void start() throws Exception {
        out.mkdirs();
        standin.StandInServer.startOnce(); // up already where StandInsFirst ran (-Dtest=StartApp)
        // A phone's HttpURLConnection takes a request body without setDoOutput(true); the JVM's does not.
        java.net.URL https = new java.net.URL("https://license.example/");
        java.net.URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new java.net.URLStreamHandler() {
            @Override
            protected java.net.URLConnection openConnection(java.net.URL url) throws IOException {
                java.net.URLConnection connection = new java.net.URL(https, url.toExternalForm()).openConnection();
                connection.setDoOutput(true);
                return connection;
            }
        });
        // A phone has its shared storage volume; Robolectric has one only when it is declared.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        // A phone has memory in use and a battery (-Dstart.memory, -Dstart.battery: percent); Robolectric reports zeros until told.
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = memory.totalMem * (100 - Integer.getInteger("start.memory", 62)) / 100;
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setMemoryInfo(memory);
        int battery = Integer.getInteger("start.battery", 80);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", battery).putExtra("scale", 100));
        shadowOf(app.getSystemService(android.os.BatteryManager.class)).setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, battery);
        // ... and a back camera with a flash.
        android.hardware.camera2.CameraCharacteristics camera = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(camera).set(android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(android.hardware.camera2.CameraManager.class)).addCamera("0", camera);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        // Frames come as the clock moves, as on a phone: an endless animation doesn't hold the looper.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Usage access is not granted on a new phone; Robolectric answers "allowed".
        app.getSystemService(android.app.AppOpsManager.class).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        installPackages();
        // Permissions the phone had given the app before this start (-Dstart.granted=a+b); none on a new phone.
        for (String permission : System.getProperty("start.granted", "").split("\\+")) {
            if (!permission.isBlank()) {
                shadowOf(app).grantPermissions(permission.trim());
            }
        }
        // Files on the phone's shared storage before the start (-Dstart.files=path=bytes+path=bytes); none by default.
        List<File> files = new ArrayList<>();
        for (String spec : System.getProperty("start.files", "").split("\\+")) {
            String[] parts = spec.split("=", 2);
            if (parts.length == 2) {
                File file = new File(android.os.Environment.getExternalStorageDirectory(), parts[0].trim());
                file.getParentFile().mkdirs();
                try (java.io.RandomAccessFile data = new java.io.RandomAccessFile(file, "rw")) {
                    data.setLength(Long.parseLong(parts[1].trim()));
                }
                files.add(file);
            }
        }
        launch(buildIntent());
        settle();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            tap(tap.trim());
            settle();
        }
        for (File file : files) { // what is left of them on the phone
            System.out.println("== file " + file + (file.exists() ? ": " + file.length() + " bytes" : ": gone"));
        }
    }

    /**
     * -Dstart.packages=com.example.a=text=SEND_SMS+CAMERA,... installs apps whose APK file holds
     * the text, with the permissions named, and with launcher icons, not stopped (a phone's apps).
     */
    private void installPackages() throws Exception {
        for (String spec : System.getProperty("start.packages", "").split(",")) {
            String[] parts = spec.split("=", 3);
            if (parts.length >= 2) {
                install(parts[0].trim(), parts[1], parts.length == 3
                        ? parts[2].replaceAll("(^|\\+)", "$1android.permission.").split("\\+") : null);
            }
        }
    }

    private void install(String pkg, String apkText, String[] permissions) throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis(); // installed now
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        String label = pkg.substring(pkg.lastIndexOf('.') + 1); // its label: the name's last part, capitalised
        info.applicationInfo.nonLocalizedLabel = Character.toUpperCase(label.charAt(0)) + label.substring(1);
        // Signed, as every installed app is: a self-signed certificate of its own (CN=the package name).
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        java.security.KeyPair keys = generator.generateKeyPair();
        org.bouncycastle.x509.X509V1CertificateGenerator cert = new org.bouncycastle.x509.X509V1CertificateGenerator();
        cert.setSerialNumber(java.math.BigInteger.valueOf(info.firstInstallTime));
        cert.setIssuerDN(new javax.security.auth.x500.X500Principal("CN=" + pkg));
        cert.setSubjectDN(new javax.security.auth.x500.X500Principal("CN=" + pkg));
        cert.setNotBefore(new java.util.Date(info.firstInstallTime));
        cert.setNotAfter(new java.util.Date(info.firstInstallTime + 25 * 365 * 86400_000L));
        cert.setPublicKey(keys.getPublic());
        cert.setSignatureAlgorithm("SHA256withRSA");
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(cert.generate(keys.getPrivate()).getEncoded())};
        File apk = new File(app.getCacheDir(), info.packageName + ".apk");
        java.nio.file.Files.write(apk.toPath(), apkText.getBytes("UTF-8"));
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName,
                app.getPackageManager().getDefaultActivityIcon());
        android.content.pm.ActivityInfo main = new android.content.pm.ActivityInfo(); // its launcher icon
        main.packageName = info.packageName;
        main.name = info.packageName + ".Main";
        main.applicationInfo = info.applicationInfo;
        shadowOf(app.getSystemService(android.content.pm.LauncherApps.class)).addActivity(android.os.Process.myUserHandle(),
                org.robolectric.util.ReflectionHelpers.callConstructor(android.content.pm.LauncherActivityInfo.class,
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, app),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.pm.LauncherActivityInfoInternal.class,
                                new android.content.pm.LauncherActivityInfoInternal(main, null, android.os.Process.myUserHandle()))));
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
        } else if (spec.startsWith("android.intent.action.")) { // an action, as the system sends it
            intent = new Intent(spec).setPackage(app.getPackageName());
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
            } else if (value.startsWith("package:")) {
                try {
                    intent.putExtra(name, app.getPackageManager().getPackageInfo(value.substring(8), 0));
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    throw new AssertionError("no installed package " + value);
                }
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        ActivityController<?> top = null; // the screen in front started it
        for (ActivityController<?> screen : stack) {
            top = screen.get().isFinishing() ? top : screen;
        }
        Starter starter = new Starter(top, requestCodes.getOrDefault(intent, -1), intent);
        if ((Intent.ACTION_DELETE.equals(intent.getAction()) || Intent.ACTION_UNINSTALL_PACKAGE.equals(intent.getAction()))
                && intent.getData() != null) { // the system's uninstaller asks the user
            System.out.println("== system uninstaller: uninstall " + intent.getData().getSchemeSpecificPart() + "? (allow)");
            uninstalls.add(starter);
            return;
        }
        ComponentName component = intent.getComponent();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (component == null) {
            if (info == null) {
                System.out.println("== no activity for " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        } else if (info == null) {
            // A phone starts only the screens the manifest names; any other stops the app.
            System.out.println("== not in the manifest: " + component.getClassName());
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        boolean fromHome = top == null || stopped.contains(top); // read before the screen in front leaves
        if (!stack.isEmpty()) {
            leave(stack.get(stack.size() - 1));
        }
        if (top != null) {
            leave(top); // the screen in front, also when one above it has just finished
        }
        boolean ownTask = info.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (ownTask && fromHome) {
            overHome.add(stack.get(stack.size() - 1));
        }
        if (starter.requestCode() >= 0) {
            starters.put(stack.get(stack.size() - 1), starter);
        }
    }

    /** The screen goes to the background (paused and stopped once; destroyed if it finished). */
    private void leave(ActivityController<?> top) {
        if (stopped.add(top)) {
            top.pause().stop();
        }
        if (top.get().isFinishing() && stopped.add(top.get())) {
            top.destroy();
        }
    }

    /** The top screen still open; it comes back to the front when the screens above it have finished. */
    private ActivityController<?> current() {
        int i = stack.size() - 1;
        boolean home = overHome.contains(stack.get(i)); // when that popup finishes, the phone is back on its home screen
        while (i > 0 && stack.get(i).get().isFinishing()) {
            ActivityController<?> done = stack.get(i--);
            leave(done);
            Starter starter = starters.remove(done); // its result goes back to the screen that asked
            if (starter != null) {
                shadowOf(starter.screen().get()).callOnActivityResult(starter.requestCode(),
                        shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
        }
        if (stack.get(i).get().isFinishing()) {
            leave(stack.get(i)); // the last screen finished: nothing comes back
        } else if (!home && i < stack.size() - 1 && stopped.remove(stack.get(i))) {
            stack.get(i).restart().resume();
        }
        return stack.get(i);
    }

    /** Runs the main looper (and gives the app's own threads time) until nothing new starts. */
    private void settle() throws Exception {
        long end = Math.max(System.currentTimeMillis(), waitUntil) + Long.getLong("start.seconds", 5) * 1000;
        List<Dialog> showing = List.of(); // the dialogs over the screen in front
        for (long minute = System.currentTimeMillis() / 60000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
            if (System.currentTimeMillis() < waitUntil && minute != (minute = System.currentTimeMillis() / 60000)) {
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the clock's minute, as a phone sends it
            }
            for (ActivityController<?> controller : stack) { // a screen or dialog gone within the step is reported as it goes
                if (controller.get().isFinishing() && gone.add(controller.get()) && shown.add(controller.get())) {
                    report("activity " + controller.get().getClass().getName(), controller.get().getWindow().getDecorView());
                    System.out.println("   (gone by the step's end)");
                }
            }
            for (Dialog dialog : showing) {
                if (!dialog.isShowing() && gone.add(dialog) && shown.add(dialog)) {
                    report("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
                    System.out.println("   (gone by the step's end)");
                }
            }
            showing = stack.isEmpty() ? List.of() : over(current());
            for (android.service.notification.StatusBarNotification posted
                    : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getActiveNotifications()) {
                if (posted.getNotification().fullScreenIntent != null && fullScreen.add(posted.getNotification())) {
                    posted.getNotification().fullScreenIntent.send(); // a phone with its screen off starts it
                }
            }
            Intent next;
            List<Intent> started = new ArrayList<>(); // Robolectric hands the latest first: launch in order
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            org.robolectric.shadows.ShadowActivity.IntentForResult asked; // each one's request code (-1: no result asked)
            while (!stack.isEmpty() && (asked = shadowOf(stack.get(0).get()).getNextStartedActivityForResult()) != null) {
                requestCodes.put(asked.intent, asked.requestCode);
            }
            for (Intent intent : started) {
                launch(intent);
            }
            for (List<android.widget.Toast> shownToasts = shadowOf(app).getShownToasts(); toasts < shownToasts.size(); toasts++) {
                System.out.println("== toast " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
            }
        }
        for (android.service.notification.StatusBarNotification posted
                : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            View view = new TextView(app);
            ((TextView) view).setText(n.extras.getCharSequence("android.title") + " " + n.extras.getCharSequence("android.text"));
            if (n.contentView != null) {
                view = n.contentView.apply(app, new android.widget.FrameLayout(app));
            }
            place(view, 512);
            List<String> texts = new ArrayList<>();
            collectTexts(view, texts);
            if (shown.add(posted.getId() + " " + texts)) {
                outside.add(0, view);
                report("notification " + posted.getId(), view);
            }
        }
        ActivityController<?> front = current();
        for (ActivityController<?> controller : stack) {
            Activity activity = controller.get();
            if (!activity.isFinishing() && shown.add(activity)) {
                report("activity " + activity.getClass().getName(), activity.getWindow().getDecorView());
            }
        }
        for (Dialog dialog : over(front)) {
            if (shown.add(dialog)) {
                report("dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
            }
        }
    }

    /** Runs the main looper by the real time passed since it last ran. */
    private void idle() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
    }

    /** Runs a started service of the app the way the system would (one instance per class). */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        try {
            org.robolectric.android.controller.ServiceController<?> service = services.get(component.getClassName());
            if (service == null) {
                service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(component.getClassName()), intent).create();
                services.put(component.getClassName(), service);
            }
            service.withIntent(intent).startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("== service " + component.getClassName() + " failed");
            e.printStackTrace(System.out);
        }
    }

    private void tap(String idName) throws Exception {
        ActivityController<?> screen = current();
        Activity activity = screen.get();
        if (idName.equals("home")) {
            System.out.println("== tap home");
            stack.subList(stack.indexOf(screen) + 1, stack.size()).clear(); // the finished ones above it don't bring it back
            leave(screen);
            return;
        }
        if (idName.equals("launcher")) { // the app's icon tapped again: a later open
            System.out.println("== tap launcher");
            launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            return;
        }
        if (idName.equals("allow") && !uninstalls.isEmpty()) { // the user OKs the system's uninstaller
            Starter asked = uninstalls.remove(uninstalls.size() - 1);
            String pkg = asked.intent().getData().getSchemeSpecificPart();
            System.out.println("== tap allow: uninstall " + pkg);
            shadowOf(app.getPackageManager()).deletePackage(pkg); // and its launcher icon
            ((com.google.common.collect.Multimap<?, android.content.pm.LauncherActivityInfo>) org.robolectric.util.ReflectionHelpers.getStaticField(
                    org.robolectric.shadows.ShadowLauncherApps.class, "activityList")).values().removeIf(icon -> icon.getComponentName().getPackageName().equals(pkg));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
            if (asked.requestCode() >= 0) {
                shadowOf(asked.screen().get()).callOnActivityResult(asked.requestCode(), Activity.RESULT_OK, null);
            }
            return;
        }
        if (idName.equals("allow")) { // the user allows what the system prompt asks
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = null;
            for (int i = stack.size() - 1; asked == null && i >= 0; i--) {
                activity = stack.get(i).get();
                asked = activity.isFinishing() ? null : shadowOf(activity).getLastRequestedPermission();
            }
            System.out.println("== tap allow" + (asked == null ? ": nothing asked" : " " + String.join(" ", asked.requestedPermissions)));
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            return;
        }
        if (idName.startsWith("wait=")) {
            System.out.println("== " + idName + " minutes (the app reads the wall clock: real time passes)");
            waitUntil = System.currentTimeMillis() + Long.parseLong(idName.substring(5)) * 60000; // the settle after it runs on
            return;
        }
        if (idName.startsWith("broadcast=")) {
            String[] spec = idName.substring(10).split("@", 2);
            System.out.println("== broadcast " + idName.substring(10));
            if (spec[0].equals(Intent.ACTION_PACKAGE_ADDED) && spec.length > 1) { // the user installed that app
                String pkg = Uri.parse(spec[1]).getSchemeSpecificPart();
                install(pkg, pkg, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_CONTACTS});
            }
            app.sendBroadcast(spec.length > 1 ? new Intent(spec[0], Uri.parse(spec[1])) : new Intent(spec[0]));
            return;
        }
        if (idName.startsWith("widget=")) {
            android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(app);
            int widget = shadowOf(widgets).createWidget((Class<? extends android.appwidget.AppWidgetProvider>)
                    Class.forName(idName.substring(7)), android.R.layout.simple_list_item_1);
            View view = shadowOf(widgets).getViewFor(widget);
            place(view, 360);
            outside.add(0, view);
            report("widget " + idName.substring(7), view);
            return;
        }
        List<Dialog> over = over(screen); // the back key and a finger reach these first
        if (idName.equals("back")) { // to the top dialog (it cancels when it is cancelable), else to the screen
            System.out.println("== tap back" + (over.isEmpty() ? "" : ": to the dialog " + over.get(0).getClass().getName()));
            if (over.isEmpty()) {
                activity.onBackPressed();
            } else {
                over.get(0).onBackPressed();
                System.out.println(over.get(0).isShowing() ? "   it stays" : "   it closes");
            }
            return;
        }
        if (idName.equals("look")) {
            shown.clear(); // the open screens are reported again after this step
            return;
        }
        if (idName.equals("close")) {
            System.out.println("== close the top dialog" + (over.isEmpty() ? ": none" : ""));
            if (!over.isEmpty()) {
                over.get(0).dismiss();
            }
            return;
        }
        List<View> layers = new ArrayList<>(); // what a finger reaches, top first: those dialogs, then the screen
        for (Dialog dialog : over) {
            layers.add(dialog.getWindow().getDecorView());
        }
        if (!stopped.contains(screen)) {
            layers.add(activity.getWindow().getDecorView());
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        String text = idName.startsWith("text=") ? idName.substring(5) : null; // a view without an id, by its text
        View view = null;
        boolean under = false; // a showing dialog takes the touch
        for (View root : layers) {
            if (view == null) {
                view = find(root, id, text);
                under = view != null && root != layers.get(0);
            }
        }
        for (View root : outside) {
            if (view == null) {
                view = find(root, id, text);
            }
        }
        View touched = view; // a touch goes to the view or its nearest clickable parent; a disabled one takes it and does nothing
        while (touched != null && !touched.isClickable()) {
            touched = touched.getParent() instanceof View ? (View) touched.getParent() : null;
        }
        boolean noSize = view != null && (view.getWidth() == 0 || view.getHeight() == 0); // a finger can't touch it
        System.out.println("== tap " + idName + (view == null ? ": not on screen" : under ? ": under a dialog" : noSize ? ": no size"
                : touched == null ? ": not clickable" : !touched.isEnabled() ? ": not enabled" : ""));
        android.text.style.ClickableSpan link = text != null && view instanceof TextView ? link((TextView) view, text) : null;
        if (under || noSize) {
            return;
        } else if (link != null) {
            link.onClick(view);
        } else if (touched != null && touched.isEnabled()) {
            touched.setPressed(true); // a finger on it
            touched.performClick();
            touched.setPressed(false);
        }
    }

    /** The dialogs showing over the screen in front, top first: an open screen's dialog hides behind the screen covering it. */
    private List<Dialog> over(ActivityController<?> screen) {
        List<Dialog> over = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper wrapper && wrapper.getBaseContext() != null) {
                owner = wrapper.getBaseContext();
            }
            if (dialog.isShowing() && dialog.getWindow() != null && !over.contains(dialog)
                    && !(owner instanceof Activity open && !open.isFinishing() && (open != screen.get() || stopped.contains(screen)))) {
                over.add(0, dialog);
            }
        }
        return over;
    }

    /** The view with the id, or the one showing the text (the whole text, or a link in it). */
    private static View find(View root, int id, String text) {
        if (text == null) {
            return id == 0 ? null : root.findViewById(id);
        }
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && (text.equals(String.valueOf(((TextView) root).getText()).replace('\n', ' '))
                || link((TextView) root, text) != null)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static android.text.style.ClickableSpan link(TextView view, String text) {
        if (view.getText() instanceof android.text.Spanned spanned) {
            for (android.text.style.ClickableSpan link : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                if (text.equals(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString())) {
                    return link;
                }
            }
        }
        return null;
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

    private static void place(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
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
