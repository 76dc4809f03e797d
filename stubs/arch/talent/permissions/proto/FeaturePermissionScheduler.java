// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): asks for a
// permission it claims (matchFeature) by opening a page for a result, instead of the system prompt.
package arch.talent.permissions.proto;

import android.content.ActivityNotFoundException;
import android.content.Context;

import arch.talent.permissions.Chain;

public interface FeaturePermissionScheduler {
    boolean matchFeature(Context context, String permission);

    void scheduleRequestPermission(Starter starter, Chain chain, int reqCode) throws ActivityNotFoundException;
}
