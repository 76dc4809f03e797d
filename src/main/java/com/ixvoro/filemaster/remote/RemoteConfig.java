package com.ixvoro.filemaster.remote;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The start screen's remote config: fetches Firebase Remote Config and hands back the bidding
 * ecpm factors (key "ecpm_factors", comma separated), or null when there are none.
 */
public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public interface Callback {
        void onFactors(double[] factors);
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void getFirebaseRemoteConfig(Callback callback) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            String value = config.getString("ecpm_factors");
            double[] factors = null;
            if (!TextUtils.isEmpty(value)) {
                String[] parts = value.split(",");
                factors = new double[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    factors[i] = Double.parseDouble(parts[i].trim());
                }
            }
            callback.onFactors(factors);
        });
    }
}
