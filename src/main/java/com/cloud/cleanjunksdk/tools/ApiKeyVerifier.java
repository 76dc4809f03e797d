/*
 * Decides whether the host app may use the SDK and delivers the answer on the main thread. start
 * reads the last HTTP status code stored in shared preferences under a per-package key. If that
 * code is not 200 and the network is up, it posts the package name to the license server with the
 * API key from the app's manifest meta-data, then stores the new code. Results go through
 * sendResult to a main-looper Handler that calls onSuccess for SUCCESS and onError otherwise, so
 * callback must be set before start runs.
 */
package com.cloud.cleanjunksdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cloud.cleanjunksdk.callback.VerifyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiKeyVerifier {
    /**
     * Set by each constructor call and shared by all instances; names the preference entry for the
     * host package.
     */
    static String statusKey;

    static String TAG = "ApiKeyChecker";
    Context context;
    public VerifyCallback callback;

    /**
     * Built on the main Looper, so the callback runs on the main thread whatever thread calls
     * start.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == 0) {
                String msg = (String) message.obj;
                Log.d(TAG, "################get message :" + msg);
                // Compared ignoring case; any other text goes to onError as the message.
                if (msg.equalsIgnoreCase("SUCCESS")) {
                    ApiKeyVerifier.this.callback.onSuccess();
                } else {
                    ApiKeyVerifier.this.callback.onError(msg);
                }
            }
        }
    };

    public ApiKeyVerifier(Context context) {
        this.context = context;
        statusKey = "api_key_is_valid_" + context.getPackageName();
        Log.d(TAG, "################ API_KEY_VERIFY_STATUS_CODE："+statusKey);
    }

    // Uses the cached status code, or asks the server when the network is available
    public final void start() {
        // 404 is the default when no code has been stored yet.
        int statusCode = context.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", 0).getInt(statusKey, 404);
        // A stored 200 succeeds without touching the network.
        if (statusCode == 200) {
            Log.d(TAG, "################Verify SUCCESS");
            sendVerifyResult(this, true);
            return;
        }
        // With network, the online answer replaces any stored code other than 200; a JSON or I/O
        // failure prints the trace and posts no result.
        if (isNetworkAvailable(context)) {
            Log.d(TAG, "################ Now start to verify api key");
            try {
                sendVerifyResult(this, verifyOnline(context));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // Offline, only a stored 403 fails; any other code, including the default 404, is treated
        // as valid.
        if (statusCode == 403) {
            sendResult("http forbidden");
            return;
        }
        Log.d(TAG, "################ No network and status code is not 403 ");
        sendVerifyResult(this, true);
    }

    static void sendVerifyResult(ApiKeyVerifier verifier, boolean isValid) {
        Log.d(TAG, "################ send message. isValid:" + isValid);
        verifier.sendResult(isValid ? "SUCCESS" : "Api key is invalid");
    }

    /**
     * what 0 is the only message kind the handler acts on.
     */
    final void sendResult(Object msg){
        Message message = new Message();
        message.what = 0;
        message.obj = msg;
        this.handler.sendMessage(message);
    }

    static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // "connectivity" is the ConnectivityManager service name; a null context or no active
            // network counts as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    static boolean verifyOnline(Context context) throws IOException, JSONException {
        // The connection is wrapped by Firebase Performance monitoring; the POST carries the API
        // key in a header and a JSON body holding only the host package name.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL("https://license.example/verify")
                .openConnection());
        String apiKey = readApiKey(context);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("X-TL-APIKEY", readApiKey(context));
        Log.d(TAG, "################clientKey present: " + (apiKey != null && !apiKey.isEmpty()));
        JSONObject body = new JSONObject();
        body.put("host_pkg_name", context.getPackageName());
        Log.d(TAG, "################body :" + body);
        Writer writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
        writer.write(body.toString());
        writer.close();
        // getResponseCode sends the request and waits for the reply; only 200 counts as valid, and
        // whatever code comes back is stored so later starts can decide from it.
        int responseCode = connection.getResponseCode();
        Log.d(TAG, "################response code = " + responseCode);
        boolean isValid = responseCode == 200;
        String key = statusKey;
        SharedPreferences.Editor editor = context.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", 0)
                .edit();
        editor.putInt(key, responseCode);
        // commit writes synchronously on the calling thread, which is a background thread when
        // started through CleanSDK.
        editor.commit();
        return isValid;
    }

    /**
     * Returns an empty string if the package lookup fails or the app has no meta-data; existing
     * meta-data without the key gives null.
     */
    static String readApiKey(Context context) {
        String apiKey = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            apiKey = ai.metaData.getString("com.lorlebex.cleansdk.ApiKey");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e){
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return apiKey;
    }
}
