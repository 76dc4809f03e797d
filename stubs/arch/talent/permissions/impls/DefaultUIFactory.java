// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): the panels
// used when the app sets none (plain AlertDialogs), and the bundle the panels read.
package arch.talent.permissions.impls;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.PermissionUIFactory;
import arch.talent.permissions.proto.SettingsBoost;

public class DefaultUIFactory implements PermissionUIFactory {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_POSITIVE = "key_positive";
    public static final String KEY_NEGATIVE = "key_negative";
    public static final String KEY_RATIONALE = "key_rationale";

    /** The int (0 at every caller) is not used. */
    public static Bundle toDefaultRationBundle(String title, String positive, String negative, String rationale, int unused) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_POSITIVE, positive);
        bundle.putString(KEY_NEGATIVE, negative);
        bundle.putString(KEY_RATIONALE, rationale);
        return bundle;
    }

    public static Bundle toDefaultRationBundle(String title, String rationale) {
        return toDefaultRationBundle(title, null, null, rationale, 0);
    }

    @Override
    public void createShowRationPanel(Activity activity, PermissionDispatcher dispatcher, Chain chain) {
        show(activity, chain.getRationaleBundle(), () -> dispatcher.dispatchRequestPermission(chain),
                () -> dispatcher.dispatchCancelRequestPermission(chain));
    }

    @Override
    public void createShowSettingsGuidePanel(Activity activity, SettingsBoost settingsBoost, Chain chain) {
        show(activity, chain.getGuideBundle(), () -> settingsBoost.goSettingsPage(chain),
                () -> settingsBoost.finishSettingsBoost(chain));
    }

    private static void show(Activity activity, Bundle bundle, Runnable positive, Runnable negative) {
        Bundle texts = bundle == null ? new Bundle() : bundle;
        new AlertDialog.Builder(activity)
                .setTitle(texts.getString(KEY_TITLE))
                .setMessage(texts.getString(KEY_RATIONALE))
                .setPositiveButton(texts.getString(KEY_POSITIVE, activity.getString(android.R.string.ok)),
                        (dialog, which) -> positive.run())
                .setNegativeButton(texts.getString(KEY_NEGATIVE, activity.getString(android.R.string.cancel)),
                        (dialog, which) -> negative.run())
                .setCancelable(false)
                .show();
    }
}
