package com.renrafen.lib.statistical.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

/**
 * The user's choice on data collection (none yet, agreed or refused), the privacy level the app
 * asks for, and the two dialogs that show the privacy policy and the terms of use.
 */
public class PrivacyManager {

    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_TERMS = 2;

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_AGREE = 1;
    public static final int STATUS_REFUSE = 2;

    private static final String PREFS = "_lib_privacy";
    private static final String KEY_LEVEL = "privacy_level";
    private static final String KEY_STATUS = "data_collection_status";

    private static final PrivacyManager sInstance = new PrivacyManager();

    private int mIconRes;
    private int mNameRes;
    private int mPrivacyVersion;
    private String mPrivacyUrl;
    private String mTermsOfUse;

    public interface IPrivacyDialogListener {
        /**
         * @param type   TYPE_PRIVACY or TYPE_TERMS
         * @param status the user's data-collection choice, STATUS_*
         */
        void onDismissed(int type, int status);

        void onShow();
    }

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PrivacyManager setPrivacyLevel(Context context, int level) {
        prefs(context).edit().putInt(KEY_LEVEL, level).apply();
        return this;
    }

    public int getPrivacyLevel(Context context) {
        return prefs(context).getInt(KEY_LEVEL, 0);
    }

    public PrivacyManager setIconRes(int iconRes) {
        mIconRes = iconRes;
        return this;
    }

    public PrivacyManager setNameRes(int nameRes) {
        mNameRes = nameRes;
        return this;
    }

    public PrivacyManager setPrivacyVersion(int privacyVersion) {
        mPrivacyVersion = privacyVersion;
        return this;
    }

    public PrivacyManager setPrivacyUrl(String privacyUrl) {
        mPrivacyUrl = privacyUrl;
        return this;
    }

    public PrivacyManager setTermsOfUse(String termsOfUse) {
        mTermsOfUse = termsOfUse;
        return this;
    }

    public boolean isUserAgreeAuthorizeDataCollection(Context context) {
        return prefs(context).getInt(KEY_STATUS, STATUS_UNKNOWN) == STATUS_AGREE;
    }

    public boolean isUserRefusedAuthorizeDataCollection(Context context) {
        return prefs(context).getInt(KEY_STATUS, STATUS_UNKNOWN) == STATUS_REFUSE;
    }

    public void setUserAgreeAuthorizeDataCollection(Context context, boolean agree) {
        prefs(context).edit().putInt(KEY_STATUS, agree ? STATUS_AGREE : STATUS_REFUSE).apply();
    }

    public void showDescOfPrivacyDialog(Activity activity, IPrivacyDialogListener listener) {
        showDialog(activity, TYPE_PRIVACY, mPrivacyUrl, listener);
    }

    public void showDescOfTermsDialog(Activity activity, IPrivacyDialogListener listener) {
        showDialog(activity, TYPE_TERMS, mTermsOfUse, listener);
    }

    /**
     * The app's icon and name over the page at the url, closed with OK or back.
     */
    private void showDialog(final Activity activity, final int type, String url, final IPrivacyDialogListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        WebView webView = new WebView(activity);
        if (url != null) {
            webView.loadUrl(url);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        int status = prefs(activity).getInt(KEY_STATUS, STATUS_UNKNOWN);
                        listener.onDismissed(type, status);
                    }
                });
        if (mIconRes != 0) {
            builder.setIcon(mIconRes);
        }
        if (mNameRes != 0) {
            builder.setTitle(mNameRes);
        }
        builder.show();
        if (listener != null) {
            listener.onShow();
        }
    }
}
