package com.pririvo.mvp.ui.toolkit.appmanager;

import com.pririvo.mvp.model.PkgModel;

import java.util.List;

/**
 * app manager mvp contract
 */
public interface AppManagerContract {

    /**
     * Implemented by the activity. The presenter delivers appsLoaded via runOnUiThread.
     */
    interface View {
        /**
         * contact when all apps were loaded
         *
         * @param pkgModels the loaded apps
         */
        void appsLoaded(List<PkgModel> pkgModels);

        /**
         * contact when data refresh needed
         */
        void notifyData();
    }

    interface Presenter {

        void loadAllApps();

        /**
         * Launches one system uninstall screen per model.
         */
        void uninstallApps(List<PkgModel> pkgModels);

        void showConfimDialog(List<PkgModel> pkgModels);
    }
}
