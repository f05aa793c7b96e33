/*
 * Sends an edited option to the server without blocking and passes the saved copy, or null, to a
 * ServiceListener.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Option;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OptionService extends GenericRestTemplate {

    /**
     * The listener receives the server's copy of the option, or null on any failure.
     */
    public static void updateOption(final ServiceListener<Option> listener, Option option) {
        getApiService().updateOption(option).enqueue(new Callback<Option>() {
            @Override
            public void onResponse(Call<Option> call, Response<Option> response) {
                // body() is null for an error status, so the listener cannot tell an HTTP error
                // from a network failure.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Option> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }
}
