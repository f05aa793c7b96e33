/*
 * Builds optional query parameters for menu lookups and sends them asynchronously through the API
 * service from GenericRestTemplate, passing each result to a ServiceListener. Both methods report
 * only through onResponse: the decoded body on success, null otherwise.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Menu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuService extends GenericRestTemplate{

    public static void findMenuByID(final ServiceListener<Menu> listener, Integer menuID, String excludeFields, Integer archive, Integer active) {
        // Only non-null arguments become entries, so a null leaves that parameter out of the
        // request instead of sending an empty value.
        Map<String, String> params = new HashMap<>();

        if (excludeFields != null) {
            params.put("excludeFields", excludeFields);
        }
        if (archive != null) {
            params.put("archive", String.valueOf(archive));
        }
        if (active != null) {
            params.put("active", String.valueOf(active));
        }


        // enqueue returns at once; the listener is called later, when the request completes.
        getApiService().getMenu(menuID, params).enqueue(new Callback<Menu>() {
            @Override
            public void onResponse(Call<Menu> call, Response<Menu> response) {
                // Retrofit's body() is null for a non-2xx status, so a rejected request also
                // reaches the listener as null.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Menu> call, Throwable t) {
                // The cause t is discarded, so callers cannot tell a network failure from an empty
                // or rejected response.
                listener.onResponse(null);
            }
        });
    }

    public static void findMenus(final ServiceListener<List<Menu>> listener, Integer offset, Integer limit, Integer companyID, Integer branchID, String excludeFields) {
        Map<String, String> params = new HashMap<>();

        // Integers are sent as decimal strings, e.g. offset 20 becomes "20".
        if (offset != null) {
            params.put("offset", String.valueOf(offset));
        }
        if (limit != null) {
            params.put("limit", String.valueOf(limit));
        }
        if (branchID != null) {
            params.put("branchID", String.valueOf(branchID));
        }

        if (companyID != null) {
            params.put("companyID", String.valueOf(companyID));
        }

        if (excludeFields != null) {
            params.put("excludeFields", excludeFields);
        }


        getApiService().getMenus(params).enqueue(new Callback<List<Menu>>() {
            @Override
            public void onResponse(Call<List<Menu>> call, Response<List<Menu>> response) {
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<List<Menu>> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }

}
