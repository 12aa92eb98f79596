/*
 * Builds the Retrofit proxy for WordpressService on an OkHttp client that has connect and read
 * timeouts and an interceptor able to redirect requests to another host. createService chains
 * buildHttpClient into buildService, and the interceptor keeps the Context so that the preference
 * is read again on each request. Nothing is cached, so each createService call builds a new client
 * and a new proxy.
 */
package com.meldabex.vfv.data.network;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

public class ApiClient {

    private static WordpressService buildService (OkHttpClient client) {
        // No converter factory is added, so service methods can only use Retrofit's built-in body
        // types such as ResponseBody; a method typed otherwise fails with an
        // IllegalArgumentException when it is first invoked.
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

    /**
     * When the default preferences hold "api_host" (like "http://127.0.0.1:8089"), every request
     * goes to that scheme, host and port, path and query unchanged. It is read at request time.
     */
    private static OkHttpClient buildHttpClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String apiHost = PreferenceManager.getDefaultSharedPreferences(context).getString("api_host", null);
                // HttpUrl.parse returns null for a malformed value or one without an http or https
                // scheme, so such a preference is ignored and the request goes out unchanged.
                HttpUrl host = apiHost != null ? HttpUrl.parse(apiHost) : null;
                if (host == null) {
                    return chain.proceed(request);
                }
                // The port comes from host.port(), which falls back to the scheme's default, so an
                // https value without a port sends to 443 and drops the request's own port.
                HttpUrl url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
        // A call that exceeds 6 seconds to connect or 10 seconds to read fails, and the failure
        // reaches Callback.onFailure.
        builder.connectTimeout(6000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }
}
