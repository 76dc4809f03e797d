/*
 * Shows a web page inside a WebView, with the URL, a title string resource and a back-key rule all
 * passed in as Intent extras by the static loadUrl helpers. onCreate reads those extras, turns on
 * JavaScript, keeps link navigation inside the WebView and appends a fixed token to the user
 * agent. The back key walks back through the WebView history unless the caller asked for the
 * screen to close at once, and the toolbar home button always closes it.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririvo.R;

public class WebViewActivity extends BaseActivity {

    /**
     * Extra keys shared by the launchers and onCreate, so both sides must use these same
     * constants.
     */
    private static final String WEB_URL_EXTRAL = "web_url";
    private static final String TITLE_RESOURCE_ID = "title_resource_id";
    private static final String FINISH_ON_BACK_PRESSED = "finish_on_back_pressed";

    private WebView mWebView;
    private boolean mFinishOnBackPressed;

    /**
     * Short form that leaves the back key stepping through web history first.
     */
    public static void loadUrl(Context context, String webUrl, int titleResId) {
        loadUrl(context, webUrl, titleResId, false);
    }

    public static void loadUrl(Context context, String webUrl, int titleResId, boolean finishOnBackPressed) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_URL_EXTRAL, webUrl);
        intent.putExtra(TITLE_RESOURCE_ID, titleResId);
        intent.putExtra(FINISH_ON_BACK_PRESSED, finishOnBackPressed);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        final Intent intent = getIntent();
        // When no title extra was sent, the app name string resource is used instead.
        setTitle(intent.getIntExtra(TITLE_RESOURCE_ID, R.string.app_name));

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());

        //get the url
        if (intent.hasExtra(WEB_URL_EXTRAL)) {
            String url = intent.getStringExtra(WEB_URL_EXTRAL);
            mWebView.loadUrl(url);
        }

        mFinishOnBackPressed = intent.getBooleanExtra(FINISH_ON_BACK_PRESSED, false);

        //set the userAgent
        String userAgent = mWebView.getSettings().getUserAgentString();
        // The leading space keeps the suffix apart from the default user agent text.
        userAgent += " JusCall";
        mWebView.getSettings().setUserAgentString(userAgent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With the flag set, or with no earlier page in history, the back key falls through to the
        // normal activity close.
        if (!mFinishOnBackPressed) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; the null check and reset keep a second call from
        // touching a destroyed view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
