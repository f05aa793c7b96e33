/*
 * Holds the one ApiService that every service class here shares, built lazily with an OkHttp
 * client and Gson conversion. Helpers keep the JWT in the app's preferences and decode a URI's
 * text. Services reach the API only through getApiService.
 */
package com.selnenix.core.service;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.google.gson.GsonBuilder;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.data.remote.ApiService;
import com.norlarex.orderconfirmation.data.remote.AuthInterceptor;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GenericRestTemplate {

    /**
     * Null until the first getApiService call; after that the same instance is returned for the
     * life of the process.
     */
    private static ApiService apiService = null;

    /**
     * Writes to App's preferences, so the token is kept there rather than in this class.
     */
    protected static void setJwt(String jwt) {
        App.getPrefs().setToken(jwt);
    }

    public static String getJwt() {
        return App.getPrefs().getToken();
    }

    /**
     * Built on the first call and reused by every service afterwards. App must already be
     * initialised. The system property orderconfirmation.api.url, when set, replaces the base URL.
     */
    protected static ApiService getApiService() {

        if (apiService != null) {
            return apiService;
        }

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Application interceptors run in the order added, so AuthInterceptor handles each request
        // before the BASIC logger, which writes request and response lines with timings, and
        // before the Chucker inspector.
        OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new AuthInterceptor())
            .addInterceptor(interceptor)
            .addInterceptor(new ChuckerInterceptor(App.getInstance().getApplicationContext()))
            .build();

        apiService = new Retrofit.Builder()
            .client(client)
            .baseUrl(System.getProperty("orderconfirmation.api.url", "https://prod-api.service.example/api/v2/"))
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
            .build().create(ApiService.class);

        return apiService;
    }

    /**
     * Percent-decodes the URI's full text as UTF-8, e.g. a%20b becomes a b, and URLDecoder also
     * turns + into a space. On UnsupportedEncodingException the undecoded text is returned.
     */
    public static String getDecodeUrl(URI uri) {
        String res = uri.toString();
        try {
            res = URLDecoder.decode(res, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }
}
