package com.lanbelor.ads.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the web creative unless a subclass takes the click.
 */
public class AdWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
