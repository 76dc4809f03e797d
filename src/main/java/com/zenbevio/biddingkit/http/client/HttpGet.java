package com.zenbevio.biddingkit.http.client;

import java.util.Map;

/**
 * {@code HttpGet} returns an HTTP GET specific {@link HttpRequest}. It simplifies the creation by
 * reducing the number of parameters that the initial constructor needs. This means that you can
 * also reuse the instance in its entirety knowing beforehand that it is a GET request.
 */
public class HttpGet extends HttpRequest {
    public HttpGet(String getUrl, Map<String, String> headers) {
        super(getUrl, headers);
        // The method is fixed here, because the base constructor takes only URL and headers.
        httpMethod = HttpMethod.GET;
    }
}
