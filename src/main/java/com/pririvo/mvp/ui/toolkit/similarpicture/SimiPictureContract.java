/*
 * Declares the two sides of the similar-picture screen. The presenter scans, selects and confirms
 * deletion, and it reports results, totals and permission state back through the view.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import com.cloud.cleanjunksdk.similar.PicInfo;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;

import java.util.List;
import java.util.Set;

public class SimiPictureContract {

    interface View {

        void startClean(Set<String> selectPathList,long totalSize);

        void updatePermissionShowState(boolean showPermission);

        void onDataChanged();

        void onDataLoaded(List<PicSimilarInfo> list);

        /**
         * Both values are sums over the pictures whose selected flag is set.
         */
        void onTotalSizeChanged(long totalSize,long selectCount);
    }

    interface Presenter {

        void start(boolean autoRequest);

        void stopScan();

        void showConfimDialog(List<PicInfo> picInfos);

        Set<String> getSelectedPaths(List<PicInfo> picInfos);

        void onSwitchChanged(boolean switchOpen,List<PicSimilarInfo> list);
    }
}
