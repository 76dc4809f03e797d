// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): the entry
// point; holds the app's checkers, schedulers and panels.
package arch.talent.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import arch.talent.permissions.impls.DefaultUIFactory;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;
import arch.talent.permissions.proto.PermissionUIFactory;

import java.util.ArrayList;
import java.util.List;

public class PermissionsDog {
    private static final PermissionsDog DEFAULT = new PermissionsDog();
    private static final List<PermissionChecker> CHECKERS = new ArrayList<>();
    private static final List<FeaturePermissionScheduler> SCHEDULERS = new ArrayList<>();
    private PermissionUIFactory uiFactory = new DefaultUIFactory();

    public static PermissionsDog getDefault() {
        return DEFAULT;
    }

    public static void configEnginePreBoost(PermissionConfigurator configurator) {
        configurator.configPermissionChecker(CHECKERS);
        configurator.configFeatureScheduler(SCHEDULERS);
        CHECKERS.sort((a, b) -> b.priority() - a.priority());
    }

    public void setPermissionUIFactory(PermissionUIFactory factory) {
        uiFactory = factory;
    }

    PermissionUIFactory getPermissionUIFactory() {
        return uiFactory;
    }

    public Request.Builder newChain(Context context) {
        return new Request.Builder(context);
    }

    static boolean hasPermission(Context context, String permission) {
        for (PermissionChecker checker : CHECKERS) {
            if (checker.matchFeature(context, permission, 0)) {
                return checker.hasPermission(context, permission, 0);
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The scheduler that asks for this permission, or null for a plain runtime permission. */
    static FeaturePermissionScheduler schedulerFor(Context context, String permission) {
        for (FeaturePermissionScheduler scheduler : SCHEDULERS) {
            if (scheduler.matchFeature(context, permission)) {
                return scheduler;
            }
        }
        return null;
    }
}
