/*
 * Turns the permission library's rationale and settings-guide requests into dialogs and maps their
 * button results back onto the chain. The lowest bit of the chain's flags selects the
 * floating-window guide dialog for the rationale step; otherwise the general rationale dialog is
 * shown, with the flags passed on. In every path a positive click continues the request and any
 * other button ends it.
 */
package com.pririvo.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import arch.talent.permissions.Chain;
import arch.talent.permissions.proto.PermissionDispatcher;
import arch.talent.permissions.proto.SettingsBoost;

import com.pririvo.app.utils.WindowUtils;

public class PermissionUIFactory implements arch.talent.permissions.proto.PermissionUIFactory {

    public static final String KEY_SHOW_NEGATIVE = "key_negative";

    /**
     * These group bits sit at positions 11 to 16, so they overlap neither each other nor the
     * lowest bit tested in createShowRationPanel.
     */
    public static final int FLAG_SHOW_GROUP_STORAGE = 1 << 13;

    public static final int FLAG_SHOW_GROUP_CAMERA = 1 << 14;

    public static final int FLAG_SHOW_GROUP_PHONE = 1 << 11;

    public static final int FLAG_SHOW_GROUP_LOCATION = 1 << 12;

    public static final int FLAG_SHOW_GROUP_CALL = 1 << 15;

    public static final int FLAG_SHOW_GROUP_SMS = 1 << 16;

    public PermissionUIFactory() {

    }

    @Override
    public void createShowRationPanel(final Activity activity, PermissionDispatcher dispatcher, final Chain chain) {
        final Bundle bundle = chain.getRationaleBundle();
        int flags = chain.getFlag();

        // For example, flags 8193 (FLAG_SHOW_GROUP_STORAGE plus 1) has the lowest bit set and
        // takes this branch, while 8192 alone goes to the general dialog.
        if ((flags & 1) != 0) {//悬浮窗
            // If the activity is not available, nothing is shown and neither dispatcher method is
            // called for this chain.
            if (!WindowUtils.isActivityAvailable(activity)) {
                return;
            }
            new FloatPermissionDialog(activity, bundle)
                    .setDialogOnclickListener((dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dispatcher.dispatchRequestPermission(chain);
                        } else {
                            dispatcher.dispatchCancelRequestPermission(chain);
                        }
                    }).show();
        } else {
            if (!WindowUtils.isActivityAvailable(activity)) {
                return;
            }
            // settings(false) selects the first-ask default message.
            new PermissionDialog(activity)
                    .setBundle(bundle)
                    .settings(false)
                    .setGroupFlags(flags)
                    .setDialogOnclickListener((dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dispatcher.dispatchRequestPermission(chain);
                        } else {
                            dispatcher.dispatchCancelRequestPermission(chain);
                        }
                    }).show();
        }
    }

    @Override
    public void createShowSettingsGuidePanel(Activity activity, final SettingsBoost sb, final Chain chain) {
        final Bundle bundle = chain.getGuideBundle();
        int flags = chain.getFlag();
        if (!WindowUtils.isActivityAvailable(activity)) {
            return;
        }
        // In the settings variant, a positive click opens the settings page through SettingsBoost
        // and any other click finishes the boost.
        new PermissionDialog(activity)
                .setBundle(bundle)
                .settings(true)
                .setGroupFlags(flags)
                .setDialogOnclickListener((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        sb.goSettingsPage(chain);
                    } else {
                        sb.finishSettingsBoost(chain);
                    }
                }).show();
    }
}
