/*
 * Links the whitelist screen to its presenter: the presenter loads entries and returns them
 * through onWhitelistLoaded, posting that call via providView().
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import android.view.View;

import java.util.List;

public interface CleanWhiteListContract {

    interface UI {
        void onWhitelistLoaded(List<CleanWhiteListBean> whitelistBeans);

        View providView();
    }

    interface Presenter {
        void loadCleanWhiteApps();

        void removeCheanWhiteApp(CleanWhiteListBean mBean);

        void removeAll();
    }
}
