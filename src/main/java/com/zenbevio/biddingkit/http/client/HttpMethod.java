package com.zenbevio.biddingkit.http.client;

public enum HttpMethod {
    GET,
    POST
}
