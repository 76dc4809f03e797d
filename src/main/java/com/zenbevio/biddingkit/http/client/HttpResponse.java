package com.zenbevio.biddingkit.http.client;

public class HttpResponse {
    private final int mStatus;
    private final String mBody;

    public HttpResponse(int status, String body) {
        mStatus = status;
        mBody = body;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getBody() {
        return mBody;
    }
}
