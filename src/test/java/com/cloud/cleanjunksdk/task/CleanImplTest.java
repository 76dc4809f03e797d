package com.cloud.cleanjunksdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.cloud.cleanjunksdk.bigfile.BigFile;
import com.cloud.cleanjunksdk.cache.CacheBean;
import com.cloud.cleanjunksdk.similar.PicInfo;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;
import com.cloud.cleanjunksdk.tools.JunkFile;
import com.cloud.cleanjunksdk.tools.SDCardTools;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileComparator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private CleanImpl clean;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(root.getPath());
        clean = new CleanImpl(app);
    }

    /** A callback of the given type that logs "method file-name" for each call. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object arg = args == null ? null : args[0];
            String path = arg instanceof JunkFile ? ((JunkFile) arg).getPath()
                    : arg instanceof CacheBean ? ((CacheBean) arg).getPathBeen().get(0).getCleanPath() : "";
            calls.add((method.getName() + " " + new File(path).getName()).trim());
            return null;
        }));
    }

    private File file(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void junkScanFindsEachKindAndTheCleanDeletesThem() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        file("GDTDOWNLOAD/ad.mp4", 10);
        File apk = file("Download/old.apk", 10);
        file("Download/part.tmp", 10);
        file("Download/crash.log", 10);
        file("Android/data/com.example.game/cache/c.bin", 10);
        file("Android/data/com.example.game/files/save.dat", 10);
        file("Android/data/com.gone.app/files/d.bin", 10);
        file("WhatsApp/Media/photo.dat", 10);
        File kept = file("Documents/notes.txt", 10);
        clean.setJunkScanCallback(recorder(JunkScanCallback.class));
        clean.startScan();
        waitFor(() -> calls.stream().filter(c -> c.endsWith("Succeed")).count() == 6);

        assertTrue(calls.toString(), calls.containsAll(List.of("onAdJunkEmitOne GDTDOWNLOAD",
                "onApkJunkEmitOne old.apk", "onTmpJunkEmitOne part.tmp", "onLogJunkEmitOne crash.log",
                "onCacheJunkEmitOne cache", "onResidualEmitOne com.gone.app", "onResidualEmitOne WhatsApp")));
        assertEquals(calls.toString(), 13, calls.size());
        SDCardTools.deleteQuietly(apk);
        SDCardTools.deleteQuietly(new File(root, "Android/data/com.example.game/cache"));
        assertFalse(apk.exists());
        assertFalse(new File(root, "Android/data/com.example.game/cache").exists());
        assertTrue(kept.exists() && new File(root, "Android/data/com.example.game/files/save.dat").exists());
    }

    @Test
    public void aJunkScanAfterACancelStillFindsTheJunk() throws Exception {
        file("Download/old.apk", 10);
        clean.cancel();
        clean.setJunkScanCallback(recorder(JunkScanCallback.class));
        clean.startScan();
        waitFor(() -> calls.stream().filter(c -> c.endsWith("Succeed")).count() == 6);

        assertTrue(calls.toString(), calls.contains("onApkJunkEmitOne old.apk"));
    }

    @Test
    public void timeoutStopsEveryJunkTaskIncludingResidual() throws Exception {
        file("Android/data/com.gone.app/files/d.bin", 10);
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor((Executor) queued::add);
        clean.setJunkScanCallback(recorder(JunkScanCallback.class));
        clean.timeout(1000);
        clean.startScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowPausedAsyncTask.overrideExecutor(null);
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onTimeOut"), calls);
    }

    @Test
    public void bigFileScanListsFilesOverTheThresholdByType() throws Exception {
        file("Movies/trip.mp4", 3000);
        file("Music/song.mp3", 2000);
        file("Documents/manual.pdf", 5000);
        file("Movies/clip.mp4", 999);
        List<BigFileModel> models = new ArrayList<>();
        clean.setBigFileThresholdValue(1000);
        clean.setBigFileScanCallBack(new BigFileScanCallBack() {
            @Override
            public void onBigFileEmitOne(BigFile bigFile) {
                BigFileModel model = new BigFileModel();
                model.setBigFile(bigFile);
                models.add(model);
            }

            @Override
            public void onBigFileScanFinish() {
                calls.add("finish");
            }

            @Override
            public void onBigFileError(int code) {
                calls.add("error " + code);
            }
        });
        clean.startBigFileScan();
        waitFor(() -> !calls.isEmpty());

        Collections.sort(models, new BigFileComparator(BigFileComparator.TYPE_LARGE_FILE));
        List<String> found = new ArrayList<>();
        for (BigFileModel model : models) {
            found.add(model.getBigFile().getName() + " " + model.getBigFile().getType());
        }
        assertEquals(List.of("finish"), calls);
        assertEquals(List.of("manual.pdf 6", "trip.mp4 3", "song.mp3 2"), found);
    }

    private void picture(String path, int width, boolean inverted, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < width; y++) {
                int grey = (x + y) * 255 / (2 * width);
                bitmap.setPixel(x, y, inverted ? Color.rgb(255 - grey, 255 - grey, 255 - grey) : Color.rgb(grey, grey, grey));
            }
        }
        new File(root, path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(new File(root, path))) {
            bitmap.compress(format, 90, out);
        }
    }

    @Test
    public void similarScanGroupsNearIdenticalPicturesAndMarksTheLargestBest() throws Exception {
        picture("DCIM/a.png", 64, false, Bitmap.CompressFormat.PNG);
        picture("DCIM/b.jpg", 128, false, Bitmap.CompressFormat.JPEG);
        picture("DCIM/c.png", 64, true, Bitmap.CompressFormat.PNG);
        List<PicSimilarInfo> groups = new ArrayList<>();
        clean.setSimilarScanCallBack(new SimilarScanCallBack() {
            @Override
            public void onSmilarEmitOne(PicSimilarInfo similarInfo) {
                groups.add(similarInfo);
            }

            @Override
            public void onSmilarScanFinish() {
                calls.add("finish");
            }

            @Override
            public void onSmilarleError(int code) {
                calls.add("error " + code);
            }
        });
        clean.startSimilarScan();
        waitFor(() -> !calls.isEmpty());

        assertEquals(List.of("finish"), calls);
        assertEquals(1, groups.size());
        List<String> pictures = new ArrayList<>();
        for (PicInfo info : groups.get(0).getmList()) {
            pictures.add(new File(info.getPath()).getName() + (info.isBest() ? " best" : "") + (info.isSelected() ? " selected" : ""));
        }
        Collections.sort(pictures);
        assertEquals(List.of("a.png selected", "b.jpg best"), pictures);
    }

    @Test
    public void initEndsInRefusalWhenTheLicenceServerRefuses() throws Exception {
        // The licence server's stand-in: every https request to license.example answers 403.
        URL anyHttps = new URL("https://license.example/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!"license.example".equals(url.getHost())) {
                    return new URL(anyHttps, url.toExternalForm()).openConnection();
                }
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return new ByteArrayOutputStream();
                    }

                    @Override
                    public int getResponseCode() {
                        return 403;
                    }
                };
            }
        });
        CleanSDK.init(app, new CheckSdkCallback() {
            @Override
            public void onSuccess(Clean clean) {
                calls.add("success");
            }

            @Override
            public void onError(String msg) {
                calls.add(msg);
            }
        });
        waitFor(() -> !calls.isEmpty());

        assertEquals(List.of("Api key is invalid"), calls);
    }
}
