package com.norlarex.orderconfirmation.data.remote;

import com.selnenix.core.service.GenericRestTemplate;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored token with every request, once the user has signed in.
 */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String jwt = GenericRestTemplate.getJwt();
        if (jwt != null)
            request = request.newBuilder().header("Authorization", "Bearer " + jwt).build();

        return chain.proceed(request);
    }
}
