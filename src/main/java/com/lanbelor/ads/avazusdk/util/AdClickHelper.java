package com.lanbelor.ads.avazusdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.MD5Util;
import com.lanbelor.ads.avazusdk.AvazuSdk;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdClickHelper {

  private static final String TAG = "ad_click";

  private static final String GOOGLE_PLAY_SCHEMA = "market";
  private static final String GOOGLE_PLAY_HOST = "play.google.com";
  private static final String ANDROID_MARKET_HOST = "market.android.com";
  private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

  private String mAdType;
  private String mReqID;
  private Context mContext;
  private WebView mAdClickWebView;

  /**
   * Soft references to every click WebView created.
   */
  private static Set<SoftReference<WebView>> sWebViewRefSet = new HashSet<>();

  private DownloadListener mAdClickDownloadListener = new DownloadListener() {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimetype, long contentLength) {
      Log.d(TAG, "onDownloadStart:" + url);
      launchDownloadManager(url);
    }
  };

  private WebViewClient mAdClickWebViewClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.d(TAG, "shouldOverrideUrlLoading:" + url);
      if (isGooglePlayLink(url)) {
        launchGooglePlay(url);
        return true;
      }
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Log.d(TAG, "onPageFinished:" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      Log.d(TAG, "onReceivedError:" + failingUrl + " " + errorCode + " " + description);
    }
  };

  public static AdClickHelper newAdClickHelper(Context context) {
    return new AdClickHelper(context, "", "");
  }

  private AdClickHelper(Context context, String reqID, String adType) {
    mContext = context;
    mAdType = adType;
    mReqID = reqID;
  }

  /**
   * Handles an ad click: opens Google Play links directly, otherwise loads the url
   * in a hidden WebView that follows redirects and hands downloads to the DownloadManager.
   */
  public void onAdClick(String adClickUrl) {
    String clickId = MD5Util.MD5(System.currentTimeMillis() + AvazuSdk.getDeviceId());
    if (!TextUtils.isEmpty(adClickUrl)) {
      adClickUrl = adClickUrl + "&clickid=" + clickId;
    }
    Log.d(TAG, "onAdClick:" + adClickUrl);
    Map<String ,String> dMap = new HashMap<String, String>();
    dMap.put("clickid", clickId);
    StatisticalManager.getInstance()
        .sendEvent(mContext, 4, "avazu_api_ad_click", dMap);

    if (isGooglePlayLink(adClickUrl)) {
      launchGooglePlay(adClickUrl);
      return;
    }
    initAdClickWebView();
    mAdClickWebView.loadUrl(adClickUrl);
  }

  private void initAdClickWebView() {
    mAdClickWebView = new WebView(mContext);
    sWebViewRefSet.add(new SoftReference<>(mAdClickWebView));
    WebView adClickWebView = mAdClickWebView;
    WebSettings adClickSettings = adClickWebView.getSettings();
    adClickSettings.setJavaScriptEnabled(true);
    adClickSettings.setBlockNetworkImage(true);
    adClickWebView.setDownloadListener(mAdClickDownloadListener);
    adClickWebView.setWebViewClient(mAdClickWebViewClient);
  }


  private static boolean isGooglePlayLink(String adClickUrl) {
    if (TextUtils.isEmpty(adClickUrl)) {
      return false;
    }
    Uri uri = Uri.parse(adClickUrl);
    String schema = uri.getScheme();
    String host = uri.getHost();
    return GOOGLE_PLAY_HOST.equals(host) || ANDROID_MARKET_HOST.equals(host) || GOOGLE_PLAY_SCHEMA.equals(schema);
  }

  private void launchGooglePlay(String adClickUrl) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adClickUrl));
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    List<ResolveInfo> googlePlayActivities = mContext.getPackageManager().queryIntentActivities(intent, 0);
    for (ResolveInfo resolveInfo : googlePlayActivities) {
      if (GOOGLE_PLAY_PACKAGE_NAME.equals(resolveInfo.activityInfo.packageName)) {
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        break;
      }
    }
    try {
      mContext.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    TextUtils.isEmpty(Uri.parse(adClickUrl)
        .getQueryParameter("id"));
  }

  private void launchDownloadManager(String adClickUrl) {
    if (TextUtils.isEmpty(adClickUrl)) {
      return;
    }
    DownloadManager downloadManager =
        (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adClickUrl));
    downloadManager.enqueue(request);
  }
}
