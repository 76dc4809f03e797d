// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): what a
// settings-guide panel calls on its buttons: open the app's settings page, or end the request.
package arch.talent.permissions.proto;

import arch.talent.permissions.Chain;

public interface SettingsBoost {
    void goSettingsPage(Chain chain);

    void finishSettingsBoost(Chain chain);
}
