// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): adds the
// app's own checkers and schedulers (PermissionsDog.configEnginePreBoost).
package arch.talent.permissions.proto;

import java.util.List;

public interface PermissionConfigurator {
    void configPermissionChecker(List<PermissionChecker> checkers);

    void configFeatureScheduler(List<FeaturePermissionScheduler> schedulers);
}
