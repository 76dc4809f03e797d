/*
 * Defines the view–presenter pair for loading apps with sensitive permissions: the presenter's
 * loadAllApps feeds results to the view's onPermissionLoaded.
 */
package com.pririvo.install.senstivepermission;

import com.pririvo.install.senstivepermission.bean.SenstiveApp;

import java.util.List;

public class SenstiveContract {

    interface View {
        void onPermissionLoaded(List<SenstiveApp> allAppPermission);
    }

    interface Presenter {
        void loadAllApps();
    }
}
