package com.zenbevio.biddingkit.http.util;

import com.zenbevio.biddingkit.http.client.HttpGet;
import com.zenbevio.biddingkit.http.client.HttpPost;
import com.zenbevio.biddingkit.http.client.HttpRequest;
import com.zenbevio.biddingkit.http.client.HttpResponse;
import com.zenbevio.biddingkit.logging.BkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request on the calling thread; null when it cannot be sent or read.
 */
public class RequestSender {
    private static final String TAG = "RequestSender";

    public static HttpResponse get(String url, int timeoutMs) {
        return send(new HttpGet(url, null), timeoutMs);
    }

    public static HttpResponse post(String url, String contentType, byte[] content, int timeoutMs) {
        return send(new HttpPost(url, null, contentType, content), timeoutMs);
    }

    static HttpResponse send(HttpRequest request, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(request.httpMethod.name());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.content != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.content);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(status, body.toString("UTF-8"));
        } catch (Exception e) {
            BkLog.e(TAG, "Request failed: " + request.url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
