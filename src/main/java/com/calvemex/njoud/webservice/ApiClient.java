package com.calvemex.njoud.webservice;

import com.quickblox.messages.model.QBEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client for the shop's API (paths in ApiUrl are relative to BASE_URL).
 */
public class ApiClient {

    public static final String BASE_URL = "https://www.shop.example/";
    /** The QuickBlox push environment that chat pushes are sent in. */
    public static final QBEnvironment QB_CHAT_ENVIRONMENT = QBEnvironment.DEVELOPMENT;

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
