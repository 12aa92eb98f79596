package com.meldabex.vfv.data.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Each createService call builds a fresh OkHttpClient and Retrofit, and nothing is shared between
 * calls.
 */
public class ApiClient {

    private static WordpressService buildService (OkHttpClient client) {
        // Retrofit requires the base URL to end with "/" for relative paths to resolve.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(client)
                .build()
                ;
        return retrofit.create(WordpressService.class);
    }

    public static WordpressService createService(Context context) {
        return buildService(buildHttpClient(context));
    }

    private static OkHttpClient buildHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.a(6000L, TimeUnit.SECONDS);
        builder.b(10000L, TimeUnit.SECONDS);
        return builder.build();
    }
}
