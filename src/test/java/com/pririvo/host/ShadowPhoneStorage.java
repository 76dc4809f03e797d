package com.pririvo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStatsManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A phone's internal storage (README "Start"): StorageManager's hidden getVolumes() answers one
 * mounted private volume on the shared-storage directory, and StorageStatsManager gives its file
 * system's totals for UUID_DEFAULT. Robolectric gives no volumes. Used by StartApp and by the
 * tests that show storage (@Config(shadows = ShadowPhoneStorage.class)).
 */
@Implements(StorageManager.class)
public class ShadowPhoneStorage extends ShadowStorageManager {

    @Implementation
    protected List<VolumeInfo> getVolumes() {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        VolumeInfo internal = new VolumeInfo("private", VolumeInfo.TYPE_PRIVATE, null, null);
        internal.state = VolumeInfo.STATE_MOUNTED;
        internal.path = dir.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, dir.getFreeSpace(), dir.getTotalSpace());
        return Collections.singletonList(internal);
    }
}
