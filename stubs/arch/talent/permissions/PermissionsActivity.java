// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): the see-through
// activity that carries out a chain: rationale panel, system prompt or the scheduler's page,
// retries, settings guide, then the callbacks.
package arch.talent.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.SettingsBoost;
import arch.talent.permissions.proto.Starter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsActivity extends Activity implements Starter, PermissionDispatcher, SettingsBoost {
    static final String EXTRA_CHAIN = "arch.talent.permissions.chain";
    private static final int REQ_RUNTIME = 1;
    private static final int REQ_FEATURE = 2;
    private static final int REQ_SETTINGS = 3;
    private Chain chain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chain = Chain.take(getIntent().getIntExtra(EXTRA_CHAIN, 0));
        if (chain == null) {
            finish();
            return;
        }
        ask();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private void ask() {
        List<String> denied = chain.deniedPermissions();
        if (denied.isEmpty()) {
            end(denied, denied);
        } else if (chain.rationCount < chain.maxRationCount
                && (chain.showRationAutomic || shouldShowRationale(denied))) {
            chain.rationCount++;
            PermissionsDog.getDefault().getPermissionUIFactory().createShowRationPanel(this, this, chain);
        } else {
            dispatchRequestPermission(chain);
        }
    }

    @Override
    public void dispatchRequestPermission(Chain chain) {
        List<String> runtime = new ArrayList<>();
        for (String permission : chain.deniedPermissions()) {
            FeaturePermissionScheduler scheduler = PermissionsDog.schedulerFor(this, permission);
            if (scheduler == null) {
                runtime.add(permission);
                continue;
            }
            try {
                scheduler.scheduleRequestPermission(this, chain, REQ_FEATURE);
            } catch (ActivityNotFoundException e) {
                if (!chain.ignoreExceptions) {
                    throw e;
                }
                afterAsking();
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(runtime.toArray(new String[0]), REQ_RUNTIME);
        } else {
            afterAsking();
        }
    }

    @Override
    public void dispatchCancelRequestPermission(Chain chain) {
        end(chain.deniedPermissions(), new ArrayList<>());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        afterAsking();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_FEATURE) {
            afterAsking();
        } else if (requestCode == REQ_SETTINGS) {
            finishSettingsBoost(chain);
        }
    }

    private void afterAsking() {
        List<String> denied = chain.deniedPermissions();
        if (!denied.isEmpty() && chain.retryCount < chain.maxRetryCount) {
            chain.retryCount++;
            ask();
            return;
        }
        List<String> permanent = permanentlyDenied(denied);
        if (chain.noticeOnDeniedPermanently && !permanent.isEmpty()) {
            PermissionsDog.getDefault().getPermissionUIFactory().createShowSettingsGuidePanel(this, this, chain);
        } else {
            end(denied, permanent);
        }
    }

    @Override
    public void goSettingsPage(Chain chain) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        try {
            startActivityForResult(intent, REQ_SETTINGS);
        } catch (ActivityNotFoundException e) {
            finishSettingsBoost(chain);
        }
    }

    @Override
    public void finishSettingsBoost(Chain chain) {
        List<String> denied = chain.deniedPermissions();
        end(denied, permanentlyDenied(denied));
    }

    private boolean shouldShowRationale(List<String> denied) {
        for (String permission : denied) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionsDog.schedulerFor(this, permission) == null
                    && shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** Runtime permissions the system no longer asks for ("don't ask again"). */
    private List<String> permanentlyDenied(List<String> denied) {
        List<String> permanent = new ArrayList<>();
        for (String permission : denied) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionsDog.schedulerFor(this, permission) == null
                    && !shouldShowRequestPermissionRationale(permission)) {
                permanent.add(permission);
            }
        }
        return permanent;
    }

    private void end(List<String> denied, List<String> permanent) {
        finish();
        PermissionCallbacks callbacks = chain.callbacks;
        int code = denied.isEmpty() ? Chain.CODE_GRANTED : Chain.CODE_DENIED;
        if (denied.isEmpty()) {
            callbacks.onPermissionGranted(code, Arrays.asList(chain.permissions), true);
        } else {
            callbacks.onPermissionDenied(code, denied, permanent);
        }
        callbacks.onFinishPermissionRequest(code);
    }
}
