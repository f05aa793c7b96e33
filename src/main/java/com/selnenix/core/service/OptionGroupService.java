/*
 * Fetches a menu's option groups through the REST API without blocking and hands the list to a
 * ServiceListener. Both a failed call and a reply without a body reach the listener as null.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.OptionGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OptionGroupService extends GenericRestTemplate {

    /**
     * A null argument leaves that query parameter out of the request.
     */
    public static void findOptionGroupsByMenuID(final ServiceListener<List<OptionGroup>> listener, Integer menuID, String type, String excludeFields) {
        Map<String, String> params = new HashMap<>();

        if (menuID != null) {
            params.put("menuID", String.valueOf(menuID));
        }
        if (type != null) {
            params.put("type", type);
        }
        if (excludeFields != null) {
            params.put("excludeFields", excludeFields);
        }

        // enqueue returns at once; the listener runs later, when the reply or failure arrives.
        getApiService().getOptionGroupsByMenuID(params).enqueue(new Callback<List<OptionGroup>>() {
            @Override
            public void onResponse(Call<List<OptionGroup>> call, Response<List<OptionGroup>> response) {
                // body() is null for an error status, so an HTTP error looks like a failure.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<List<OptionGroup>> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }
}
