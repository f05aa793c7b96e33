/*
 * Fetches one branch by id from the REST API on an asynchronous call and passes it to the
 * listener, or null when the call fails or the server answers with a non-2xx status.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Branch;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BranchService extends GenericRestTemplate {

	public static void findBranchByID(ServiceListener<Branch> listener,Integer branchID, String excludeFields) {
		Map<String, String> options = new HashMap<>();
		// excludeFields is the only query option and is added without a null check.
		options.put("excludeFields", excludeFields);

		Call<Branch> call = getApiService().getBranch(branchID, options);

		call.enqueue(new Callback<Branch>() {
			@Override
			public void onResponse(Call<Branch> call, Response<Branch> response) {
				listener.onResponse(response.body());
			}

			@Override
			public void onFailure(Call<Branch> call, Throwable throwable) {
				listener.onResponse(null);
			}
		});
	}
}
