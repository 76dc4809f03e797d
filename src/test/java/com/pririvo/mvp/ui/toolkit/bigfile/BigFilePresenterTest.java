package com.pririvo.mvp.ui.toolkit.bigfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.cleanjunksdk.bigfile.BigFile;
import com.cloud.cleanjunksdk.task.BigFileScanCallBack;
import com.cloud.cleanjunksdk.task.Clean;
import com.pririvo.R;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.toolkit.dialog.CustomBottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BigFilePresenterTest {
    private final List<Object> shown = new ArrayList<>();

    private static List<String> names(List<BigFileModel> models) {
        List<String> names = new ArrayList<>();
        for (BigFileModel model : models) names.add(model.getBigFile().getName());
        return names;
    }

    @Test
    public void scannedFilesAreSortedAndTheSelectedOneGoesToTheClean() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BigFileContract.View view = (BigFileContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BigFileContract.View.class}, (p, m, a) -> {
                    if (m.getName().equals("onBigFilesScanFinished") || m.getName().equals("startClean")) shown.add(a[0]);
                    if (m.getName().equals("onBigFileDataChanged")) shown.add(a[2]);
                    return null;
                });
        BigFilePresenter presenter = new BigFilePresenter(activity, view, "toolkit");
        // the scan result the test provides, behind the licence
        Field clean = BigFilePresenter.class.getDeclaredField("mClean");
        clean.setAccessible(true);
        BigFileScanCallBack[] callBack = new BigFileScanCallBack[1];
        clean.set(presenter, Proxy.newProxyInstance(Clean.class.getClassLoader(), new Class<?>[]{Clean.class}, (p, m, a) -> {
            if (m.getName().equals("setBigFileScanCallBack")) callBack[0] = (BigFileScanCallBack) a[0];
            if (m.getName().equals("startBigFileScan")) {
                callBack[0].onBigFileEmitOne(new BigFile("b.mp4", "/sd/b.mp4", 3000, 3));
                callBack[0].onBigFileEmitOne(new BigFile("c.pdf", "/sd/c.pdf", 5000, 6));
                callBack[0].onBigFileEmitOne(new BigFile("a.mp3", "/sd/a.mp3", 2000, 2));
                callBack[0].onBigFileScanFinish();
            }
            return null;
        }));
        Method scan = BigFilePresenter.class.getDeclaredMethod("startScanLargeFile");
        scan.setAccessible(true);
        scan.invoke(presenter);
        List<BigFileModel> scanned = (List<BigFileModel>) shown.get(0);
        assertEquals(List.of("c.pdf", "b.mp4", "a.mp3"), names(scanned));

        presenter.sort();
        shadowOf(Looper.getMainLooper()).idle();
        CustomBottomSheetDialogFragment sheet =
                (CustomBottomSheetDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView types = sheet.getDialog().findViewById(R.id.rv_big_file_select_type);
        types.measure(1000, 2000);
        types.layout(0, 0, 1000, 2000);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        List<BigFileModel> sorted = (List<BigFileModel>) shown.get(1);
        assertEquals(List.of("a.mp3", "b.mp4", "c.pdf"), names(sorted));
        assertNotSame(scanned, sorted);

        sorted.get(1).setSelected(true);
        presenter.showConfimDialog(sorted);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_confirm_tv).performClick();
        assertEquals(Set.of("/sd/b.mp4"), shown.get(2));
    }

    @Test
    public void theLicenceRefusalShowsTheEmptyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the licence server refused this app before (the SDK keeps its answer); now offline
        app.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", 0).edit()
                .putInt("api_key_is_valid_" + app.getPackageName(), 403).commit();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class,
                new Intent().putExtra("from", "toolkit")).setup().get();
        View empty = activity.findViewById(R.id.large_file_empty_layout);
        for (int i = 0; i < 200 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aSecondFinishDoesNotCrash() {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class,
                new Intent().putExtra("from", "toolkit")).setup().get();
        activity.finish();
        activity.finish();
        assertTrue(activity.isFinishing());
    }
}
