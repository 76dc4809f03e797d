// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): what a
// rationale panel calls on its buttons: go on with the request, or give it up.
package arch.talent.permissions.proto;

import arch.talent.permissions.Chain;

public interface PermissionDispatcher {
    void dispatchRequestPermission(Chain chain);

    void dispatchCancelRequestPermission(Chain chain);
}
