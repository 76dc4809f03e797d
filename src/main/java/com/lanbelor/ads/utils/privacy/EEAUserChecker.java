package com.lanbelor.ads.utils.privacy;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Decides once whether the user is in the EEA (SIM country, else the locale's) and keeps it.
 */
class EEAUserChecker {
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL",
            "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "CH");

    static boolean isEEAUser(Context context) {
        int value = EEAUserPreferences.getIsEEAUser(context);
        if (value == EEAUserPreferences.IS_EEA_USER_VALUE_UNSET) {
            String country = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry();
            }
            value = EEA_COUNTRIES.contains(country.toUpperCase(Locale.US))
                    ? EEAUserPreferences.IS_EEA_USER_VALUE_TRUE : EEAUserPreferences.IS_EEA_USER_VALUE_FALSE;
            EEAUserPreferences.setIsEEAUser(context, value);
        }
        return value == EEAUserPreferences.IS_EEA_USER_VALUE_TRUE;
    }
}
