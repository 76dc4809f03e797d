package com.pririvo.mvp.ui.hiboard.apps.compat;

import android.os.UserHandle;

/**
 * A user profile (the owner, a work profile, ...).
 */
public class UserHandleCompat {
    private final UserHandle mUser;

    UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    UserHandle getUser() {
        return mUser;
    }
}
