package com.lanbelor.ads.network;

import com.lanbelor.ads.data.AdRequestData;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The ad backend: the placement config (domain slot 0) and, by full URL, the limit strategy.
 */
public interface AmberAdApi {
    @GET("adconfig.php")
    Call<AdRequestData> getAdConfig(@QueryMap Map<String, String> params);

    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);
}
