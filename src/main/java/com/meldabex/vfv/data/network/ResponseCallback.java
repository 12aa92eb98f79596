/*
 * Maps Retrofit's Callback onto three outcomes: onSuccess for statuses 200 to 203 that carry a
 * body, onUnauthorized for 401, and onError for any other status or a transport failure. Both
 * Retrofit methods are final, so subclasses only implement the three abstract hooks.
 */
package com.meldabex.vfv.data.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Throwable error);

    public abstract void onUnauthorized();

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        switch (response.code()) {
            case 200:
            case 201:
            case 202:
            case 203:
                // When body() is null here, none of the three hooks runs.
                if (response.body() != null) onSuccess(response.body());
                break;
            case 401:
                onUnauthorized();
                break;
            default:
                // Any other code, 204 included, becomes an error whose message is "Default", then
                // the code, then response.message().
                onError(new Throwable("Default " + response.code() + " " + response.message()));
                break;
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }
}
