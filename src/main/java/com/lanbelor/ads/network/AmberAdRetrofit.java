/*
 * Lazily builds one shared Retrofit client for the ad API and returns its generated service proxy.
 * The first call builds an OkHttp client with 15 s connect and write timeouts and a 30 s read
 * timeout. It takes the base URL from UrlCfg and converts bodies with Gson, and every later call
 * gets the same proxy.
 */
package com.lanbelor.ads.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AmberAdRetrofit {
    private static Retrofit retrofit;
    private static volatile AmberAdApi iServer;
    private AmberAdRetrofit() {}
    public static AmberAdApi getInstance() {
        // Double-checked locking: the volatile field lets later callers skip the monitor, and the
        // second check inside the lock stops two racing threads from each building a client.
        if (iServer == null) {
            synchronized (AmberAdRetrofit.class) {
                if (iServer == null) {
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    retrofit = new Retrofit.Builder()
                            .client(mOkHttpClient)
                            .baseUrl(UrlCfg.getInstance().getAdConfigUrl())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    iServer = retrofit.create(AmberAdApi.class);
                }
            }
        }
        return iServer;
    }
}
