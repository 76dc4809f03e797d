package com.zenbevio.biddingkit.http.client;

import java.util.Map;

public class HttpRequest {
    public final String url;
    public final Map<String, String> headers;
    public HttpMethod httpMethod;
    public String contentType;
    public byte[] content;

    public HttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
