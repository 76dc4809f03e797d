// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): answers
// whether a permission it claims (matchFeature) is held, instead of the platform check.
package arch.talent.permissions.proto;

import android.content.Context;

public interface PermissionChecker {
    boolean matchFeature(Context context, String permission, int rippleLevel);

    boolean hasPermission(Context context, String permission, int rippleLevel);

    /** Checkers with a higher priority are asked first. */
    int priority();
}
