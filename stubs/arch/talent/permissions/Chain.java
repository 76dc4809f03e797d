// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): one request,
// its options (set through Request.Builder) and how far it has got.
package arch.talent.permissions;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chain {
    public static final int CODE_DENIED = 0;
    public static final int CODE_GRANTED = 1;
    private static final Map<Integer, Chain> PENDING = new HashMap<>();
    private static int sNextId;

    final Context context;
    String[] permissions = new String[0];
    int maxRationCount = 1;
    int maxRetryCount;
    boolean showRationAutomic = true;
    boolean ignoreExceptions;
    boolean noticeOnDeniedPermanently = true;
    Bundle rationaleBundle;
    Bundle guideBundle;
    int flags;
    Runnable onGrantedBeforeRequest;
    PermissionCallbacks callbacks;
    int rationCount;
    int retryCount;
    int id;

    Chain(Context context) {
        this.context = context;
    }

    public Bundle getRationaleBundle() {
        return rationaleBundle;
    }

    public Bundle getGuideBundle() {
        return guideBundle;
    }

    public int getFlag() {
        return flags;
    }

    /** The requested permissions not held yet. */
    List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionsDog.hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Keeps the chain for the activity that carries it out. */
    static synchronized int park(Chain chain) {
        chain.id = ++sNextId;
        PENDING.put(chain.id, chain);
        return chain.id;
    }

    static synchronized Chain take(int id) {
        return PENDING.remove(id);
    }
}
