// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

import standin.ads.Placeholder;

public class MoPub {
    private static final PersonalInfoManager PERSONAL_INFO_MANAGER = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Placeholder.watch(context);
        Placeholder.later(listener::onInitializationFinished);
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return PERSONAL_INFO_MANAGER;
    }
}
