package com.pririvo.mvp.ui.hiboard.apps.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

public class UserManagerCompat {
    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context.getApplicationContext());
    }

    /**
     * The profiles of the current user, the user itself first.
     */
    public List<UserHandleCompat> getUserProfiles() {
        List<UserHandleCompat> result = new ArrayList<>();
        for (UserHandle user : mUserManager.getUserProfiles()) {
            result.add(new UserHandleCompat(user));
        }
        return result;
    }
}
