package com.lorlebex.sdk.cloudscan;

import android.content.Context;

import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.AppLegit;
import com.lorlebex.sdk.data.DataUtils;
import com.lorlebex.sdk.data.PkgInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every request of CloudScanClient to the cloud-scan server. A response other than 2xx throws
 * HttpRequestException with code 8 (invalid key) for 401/403, else 3 (server not available).
 */
class NetworkUtils {
    private final Context context;
    private final int connectionTimeout;
    private final int socketTimeout;

    NetworkUtils(Context context, int connectionTimeout, int socketTimeout) {
        this.context = context;
        this.connectionTimeout = connectionTimeout;
        this.socketTimeout = socketTimeout;
    }

    /**
     * Asks the server which API version serves this SDK version and returns it; keeps it and the
     * extra device fields the server asks for in the settings.
     */
    String checkSdkInfo(String url) throws IOException, HttpRequestException, JSONException {
        JSONObject info = new JSONObject(request("GET", url, null, null));
        String apiVersion = info.getString("api_version");
        DataUtils.saveStringValue(context, "sdk_info_api_version", apiVersion);
        DataUtils.saveStringValue(context, "extra_info_field", info.optString("extra_info_field"));
        return apiVersion;
    }

    /** The verdicts of the server's "results", one per package sent, in the same order. */
    List<AppInfo> requestCloudScan(String url, String json, List<PkgInfo> pkgInfos)
            throws IOException, HttpRequestException, JSONException {
        JSONArray results = new JSONObject(postJson(url, json)).getJSONArray("results");
        List<AppInfo> appInfos = new ArrayList<>();
        for (int i = 0; i < results.length() && i < pkgInfos.size(); i++) {
            appInfos.add(new AppInfo(pkgInfos.get(i), results.getJSONObject(i)));
        }
        return appInfos;
    }

    AppInfo requestDeepScan(String url, String json, PkgInfo pkgInfo)
            throws IOException, HttpRequestException, JSONException {
        return new AppInfo(pkgInfo, new JSONObject(postJson(url, json)));
    }

    boolean checkServerHealth(String url) {
        try {
            request("GET", url, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    String postBytes(String url, byte[] body) throws IOException, HttpRequestException {
        return request("POST", url, "application/x-www-form-urlencoded", body);
    }

    String postJson(String url, String body) throws IOException, HttpRequestException {
        return request("POST", url, "application/json; charset=UTF-8", body.getBytes("UTF-8"));
    }

    static StringBuilder encodeParams(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), charset))
                    .append('=').append(URLEncoder.encode(entry.getValue(), charset));
        }
        return sb;
    }

    static List<AppLegit> parseLegitList(JSONObject msg) throws JSONException {
        List<AppLegit> list = new ArrayList<>();
        JSONArray legit = msg.getJSONArray("legit");
        for (int i = 0; i < legit.length(); i++) {
            JSONObject item = legit.getJSONObject(i);
            list.add(new AppLegit(item.optString("package_name"), item.optString("md5"), item.optBoolean("legit")));
        }
        return list;
    }

    /** True when the server does not have the file yet (it answers 404). */
    boolean missing(String url) throws IOException {
        HttpURLConnection connection = open("GET", url);
        try {
            return connection.getResponseCode() == 404;
        } finally {
            connection.disconnect();
        }
    }

    /** Posts the file and params as multipart/form-data; returns the HTTP status (201: stored). */
    int postFile(Map<String, String> params, String fileName, File file, String url) throws IOException {
        String boundary = "----lorlebex" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection connection = open("POST", url);
        try {
            send(connection, "multipart/form-data; boundary=" + boundary, body.toByteArray());
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private String request(String method, String url, String contentType, byte[] body)
            throws IOException, HttpRequestException {
        HttpURLConnection connection = open(method, url);
        try {
            if (body != null) {
                send(connection, contentType, body);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpRequestException(code == 401 || code == 403 ? 8 : 3);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = connection.getInputStream().read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(socketTimeout);
        return connection;
    }

    private static void send(HttpURLConnection connection, String contentType, byte[] body) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }
}
