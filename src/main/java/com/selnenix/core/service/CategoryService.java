/*
 * Loads the categories of a branch and menu from the REST API and returns them directly, unlike
 * the callback-based services, by running the request on the calling thread.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Category;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryService extends GenericRestTemplate {
    public List<Category> findCategories(Integer branchID, Integer menuID, String excludeFields) {
        HashMap<String, String> params = new HashMap<>();
        if (branchID != null) {
            params.put("branchID", String.valueOf(branchID));
        }
        if (menuID != null) {
            params.put("menuID", String.valueOf(menuID));
        }
        if (excludeFields != null) {
            params.put("excludeFields", excludeFields);
        }

        Call<List<Category>> call = getApiService().getCategories(params);

        List<Category> categories;
        try {
            // execute() blocks until the response arrives or the client's timeout expires, so
            // callers need a thread that may wait; a non-2xx status leaves body() null.
            Response<List<Category>> response= call.execute();
            categories = response.body();
        }catch (IOException exc) {
            exc.printStackTrace();
            // An I/O failure yields an empty list rather than null.
            categories = Collections.emptyList();
        }

        return categories;
    }
}
