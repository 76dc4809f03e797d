package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page: the store app when there is one, else the web page. The channel
 * goes along as the install referrer.
 */
public class DownloadAppManager {

    private static final DownloadAppManager sInstance = new DownloadAppManager();

    private DownloadAppManager() {
    }

    public static DownloadAppManager getInstance() {
        return sInstance;
    }

    public void downloadApp(Context context, String pkg, String channel) {
        String query = "details?id=" + pkg + "&referrer=" + Uri.encode("utm_source=" + channel);
        try {
            open(context, "market://" + query);
        } catch (ActivityNotFoundException e) {
            open(context, "https://play.google.com/store/apps/" + query);
        }
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
