package com.pririvo.mvp.ui.toolkit.similarpicture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cloud.cleanjunksdk.similar.PicInfo;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;
import com.cloud.cleanjunksdk.task.Clean;
import com.cloud.cleanjunksdk.task.SimilarScanCallBack;
import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SimiPicturePresenterTest {
    private final List<Object> shown = new ArrayList<>();

    @Test
    public void selectAllKeepsTheBestPictureOfEachGroup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimiPicturePresenter presenter = new SimiPicturePresenter(activity, (SimiPictureContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SimiPictureContract.View.class}, (p, m, a) -> {
                    if (m.getName().equals("onTotalSizeChanged")) shown.add(a[0] + "/" + a[1]);
                    if (m.getName().equals("onDataLoaded") || m.getName().equals("startClean")) shown.add(a[0]);
                    return null;
                }), "toolkit");
        // the scan result the test provides, behind the licence: one group, the best picture marked
        PicInfo best = new PicInfo("/sd/b.jpg", 200, true);
        PicInfo copy = new PicInfo("/sd/a.jpg", 100, false);
        PicInfo other = new PicInfo("/sd/c.jpg", 50, false);
        SimilarScanCallBack[] callBack = new SimilarScanCallBack[1];
        Field clean = SimiPicturePresenter.class.getDeclaredField("mClean");
        clean.setAccessible(true);
        clean.set(presenter, Proxy.newProxyInstance(Clean.class.getClassLoader(), new Class<?>[]{Clean.class}, (p, m, a) -> {
            if (m.getName().equals("setSimilarScanCallBack")) callBack[0] = (SimilarScanCallBack) a[0];
            if (m.getName().equals("startSimilarScan")) {
                callBack[0].onSmilarEmitOne(new PicSimilarInfo(List.of(best, copy, other)));
                callBack[0].onSmilarScanFinish();
            }
            return null;
        }));
        Method scan = SimiPicturePresenter.class.getDeclaredMethod("startScanSimiPicture");
        scan.setAccessible(true);
        scan.invoke(presenter);
        assertEquals("150/2", shown.get(1));

        List<PicSimilarInfo> groups = (List<PicSimilarInfo>) shown.get(0);
        presenter.onSwitchChanged(false, groups);
        assertEquals("0/0", shown.get(2));
        presenter.onSwitchChanged(true, groups);
        assertEquals("150/2", shown.get(3));
        presenter.showConfimDialog(groups.get(0).getmList());
        ShadowDialog.getLatestDialog().findViewById(R.id.action_confirm_tv).performClick();
        assertEquals(Set.of("/sd/a.jpg", "/sd/c.jpg"), shown.get(4));
    }

    @Test
    public void aScanErrorStillDeliversTheResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimiPicturePresenter presenter = new SimiPicturePresenter(activity, (SimiPictureContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SimiPictureContract.View.class}, (p, m, a) -> {
                    if (m.getName().equals("onDataLoaded")) shown.add(a[0]);
                    return null;
                }), "toolkit");
        SimilarScanCallBack[] callBack = new SimilarScanCallBack[1];
        Field clean = SimiPicturePresenter.class.getDeclaredField("mClean");
        clean.setAccessible(true);
        clean.set(presenter, Proxy.newProxyInstance(Clean.class.getClassLoader(), new Class<?>[]{Clean.class}, (p, m, a) -> {
            if (m.getName().equals("setSimilarScanCallBack")) callBack[0] = (SimilarScanCallBack) a[0];
            if (m.getName().equals("startSimilarScan")) callBack[0].onSmilarleError(4001);
            return null;
        }));
        Method scan = SimiPicturePresenter.class.getDeclaredMethod("startScanSimiPicture");
        scan.setAccessible(true);
        scan.invoke(presenter);
        assertEquals(List.of(List.of()), shown);
    }
}
