/*
 * Single callback that PrivacyPolicyDialog invokes when its start button is tapped.
 */
package com.ixvoro.filemaster.ui.dialog;

public interface IPrivacyDialogCallback {
    public void onClick();
}
