// Stand-in for the MoPub SDK (mopub-sdk, not served here): only what the MoPub adapters and the MoPub custom events call.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean canCollectPersonalInformation() {
        return consent;
    }
}
