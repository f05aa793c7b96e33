/*
 * Reads application version records from the REST API through the shared ApiService, either as a
 * filtered, paged list or as one record by id. Both calls run asynchronously and hand their result
 * to a ServiceListener from Retrofit's callback.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.ApplicationVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplicationVersionService extends GenericRestTemplate {

    /**
     * Each non-null argument becomes one query parameter, with rowNumFrom sent as offset and
     * rowNumTo as limit; isForceUpdate goes as its decimal text, e.g. 1 as "1".
     */
    public static void findApplicationVersions(ServiceListener<List<ApplicationVersion>> listener,String applicationVersionType, String applicationId, Integer isForceUpdate, Integer rowNumFrom, Integer rowNumTo) {
        Map<String, String> options = new HashMap<>();
        if (applicationVersionType!= null) {
            options.put("applicationVersionType", applicationVersionType);
        }
        if (applicationId != null) {
            options.put("applicationId", applicationId);
        }
        if (isForceUpdate != null) {
            options.put("isForceUpdate", String.valueOf(isForceUpdate));
        }
        if (rowNumFrom != null) {
            options.put("offset", String.valueOf(rowNumFrom));
        }
        if (rowNumTo != null) {
            options.put("limit", String.valueOf(rowNumTo));
        }

        Call<List<ApplicationVersion>> call = getApiService().getApplicationVersions(options);

        call.enqueue(new Callback<List<ApplicationVersion>>() {
            @Override
            public void onResponse(Call<List<ApplicationVersion>> call, Response<List<ApplicationVersion>> response) {
                // Retrofit leaves body() null for a non-2xx status, so the listener sees null both
                // here and after a network failure below.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<List<ApplicationVersion>> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }

    public static void findApplicationVersionById(ServiceListener<ApplicationVersion> listener,Integer id) {

        Call<ApplicationVersion> call = getApiService().getApplicationVersionById(id);

        call.enqueue(new Callback<ApplicationVersion>() {
            @Override
            public void onResponse(Call<ApplicationVersion> call, Response<ApplicationVersion> response) {
                // As in the list lookup, null reaches the listener for an error status or a failed
                // call.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<ApplicationVersion> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }
}
