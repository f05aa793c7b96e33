/*
 * Loads a branch's services and saves an edited service through the REST API, both without
 * blocking. Each method hands its result to a ServiceListener, and a failed call or an error reply
 * arrives as null.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceService extends GenericRestTemplate {

    /**
     * The branch's services (delivery, collection), or null on any failure.
     */
    public static void findServices(final ServiceListener<List<Service>> listener, int branchID) {
        Map<String, String> params = new HashMap<>();
        // branchID is a primitive int, so this parameter is always sent, unlike the optional ones
        // of the option-group query.
        params.put("branchID", String.valueOf(branchID));

        getApiService().getServices(params).enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                // body() is null for an error status, giving the same null as onFailure.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * The listener receives the server's copy of the service, or null on any failure.
     */
    public static void updateService(final ServiceListener<Service> listener, Service service) {
        // Returns at once; the listener runs later with the reply.
        getApiService().updateService(service).enqueue(new Callback<Service>() {
            @Override
            public void onResponse(Call<Service> call, Response<Service> response) {
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Service> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }
}
