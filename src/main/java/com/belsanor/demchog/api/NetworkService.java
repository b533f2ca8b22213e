/*
 * Builds one shared Retrofit instance the first time getInstance is called, using an OkHttp client
 * that logs full request and response bodies and Gson for conversion. getApi hands out API proxies
 * built from that instance.
 */
package com.belsanor.demchog.api;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public class NetworkService {

    private static final String TEST_URL = "http://203.0.113.2:8080/api/";
    private static final String PROM_URL = "http://203.0.113.1/api/";

    /** The system property that points the app at another backend (a local one for runs and tests). */
    public static final String URL_PROPERTY = "demchog.api.url";

    private static NetworkService mInstance;
    private Retrofit mRetrofit;

    private NetworkService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(URL_PROPERTY, PROM_URL))
                .client(httpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static NetworkService getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkService();
        }
        return mInstance;
    }

    public API getApi() {
        // Each call builds a new proxy over the same Retrofit instance.
        return mRetrofit.create(API.class);
    }
}
