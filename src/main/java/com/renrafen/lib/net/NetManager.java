package com.renrafen.lib.net;

import android.content.Context;

import com.renrafen.lib.thread.ThreadDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests on a background thread; the callback, when given, hears on the main thread
 * onSuccess (2xx, with the body) or onFailed (code, or -1 on an I/O error), then onComplete.
 */
public class NetManager {

    private static final NetManager sInstance = new NetManager();
    private static final int TIMEOUT_MS = 15000;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public interface FastCallback<T> {
        void onSuccess(Context context, T t);

        void onFailed(Context context, int code, String msg);

        void onComplete(Context context);
    }

    private NetManager() {
    }

    public static NetManager getInstance() {
        return sInstance;
    }

    public void fastRequestStringAsync(final Context context, final String url, final Method method,
                                       final Map<String, String> headers, final Params params,
                                       final FastCallback<String> callback) {
        mExecutor.execute(() -> {
            int code = -1;
            String body = null;
            String error = null;
            HttpURLConnection connection = null;
            try {
                String query = params == null ? "" : params.encode();
                boolean get = method != Method.POST;
                String fullUrl = get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
                connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(get ? "GET" : "POST");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (!get) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? "" : read(in);
                error = connection.getResponseMessage();
            } catch (IOException e) {
                code = -1;
                error = e.toString();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (callback == null) {
                return;
            }
            final int resultCode = code;
            final String resultBody = body;
            final String resultError = error;
            ThreadDispatcher.postMain(() -> {
                if (resultCode >= 200 && resultCode < 300) {
                    callback.onSuccess(context, resultBody);
                } else {
                    callback.onFailed(context, resultCode, resultError);
                }
                callback.onComplete(context);
            });
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
