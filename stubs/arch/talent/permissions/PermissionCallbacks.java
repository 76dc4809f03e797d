// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): the outcome
// of a request. The code passed is Chain.CODE_GRANTED (1) when every permission ended up granted,
// else Chain.CODE_DENIED (0); onFinishPermissionRequest always comes last.
package arch.talent.permissions;

import java.util.List;

public abstract class PermissionCallbacks {
    public abstract void onPermissionGranted(int requestCode, List<String> permissions, boolean allGranted);

    public abstract void onPermissionDenied(int requestCode, List<String> denied, List<String> permanentlyDenied);

    public void onFinishPermissionRequest(int requestCode) {
    }
}
