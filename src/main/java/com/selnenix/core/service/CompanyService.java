/*
 * Fetches one company by id from the REST API asynchronously and gives it to the listener, or null
 * when the call fails or the server returns a non-2xx status.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Company;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyService extends GenericRestTemplate {

	public static void findCompanyByID(ServiceListener<Company> listener, Integer companyID) {

		Call<Company> call = getApiService().getCompany(companyID);

		call.enqueue(new Callback<Company>() {
			@Override
			public void onResponse(Call<Company> call, Response<Company> response) {
				listener.onResponse(response.body());
			}

			@Override
			public void onFailure(Call<Company> call, Throwable throwable) {
				listener.onResponse(null);
			}
		});
	}
}
