// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): shows the
// rationale before a request and the settings guide after a permanent denial.
package arch.talent.permissions.proto;

import android.app.Activity;

import arch.talent.permissions.Chain;

public interface PermissionUIFactory {
    void createShowRationPanel(Activity activity, PermissionDispatcher dispatcher, Chain chain);

    void createShowSettingsGuidePanel(Activity activity, SettingsBoost settingsBoost, Chain chain);
}
