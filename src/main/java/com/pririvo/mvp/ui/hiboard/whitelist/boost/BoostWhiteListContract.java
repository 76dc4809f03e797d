/*
 * The Presenter loads apps and records toggles. The UI receives the loaded list and supplies a
 * view for posting results.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.boost;

import android.view.View;

import com.pririvo.mvp.model.entity.AppInfo;

import java.util.List;

public interface BoostWhiteListContract {
    interface Presenter{
        void loadAllApps();

        void onWhiteListChanged(String pkgName, boolean whiteListed);
    }

    interface UI{
        void onAppsLoaded(List<AppInfo> appList);
        View providView();
    }
}
