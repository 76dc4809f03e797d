package com.zenbevio.biddingkit.http.client;

import java.util.Map;

/**
 * {@code HttpPost} returns an HTTP POST specific {@link HttpRequest}. It simplifies the creation by
 * reducing the number of parameters that the initial constructor needs. This means that you can
 * reuse the instance knowing beforehand that it is a POST request.
 */
public class HttpPost extends HttpRequest {

    public HttpPost(String postUrl, Map<String, String> headers, String contentType, byte[] content) {
        super(postUrl, headers);
        // Method, content type and body are set here, because the base constructor takes only URL
        // and headers.
        httpMethod = HttpMethod.POST;
        this.contentType = contentType;
        this.content = content;
    }
}
