/*
 * Builds one Retrofit instance on the first call to getClient and returns that same instance
 * afterwards. Bodies are converted with Gson, and no OkHttp client or timeouts are set here, so
 * Retrofit uses its defaults.
 */
package com.calvemex.njoud.webservice;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for SendBird's Platform API; callers pass absolute URLs (@Url).
 */
public class SBApiClient {

    public static final String BASE_URL = "https://api.sendbird.com/";

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
