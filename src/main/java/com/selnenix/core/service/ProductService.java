/*
 * Saves an edited product on the server without blocking; the ServiceListener gets the server's
 * copy, or null if the call fails.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.Product;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductService extends GenericRestTemplate {

    /**
     * The listener receives the server's copy of the product, or null on any failure.
     */
    public static void updateProduct(final ServiceListener<Product> listener, Product product) {
        getApiService().updateProduct(product).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // An error status also gives a null body, so it reaches the listener like a
                // failure.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                listener.onResponse(null);
            }
        });
    }
}
