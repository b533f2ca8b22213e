/*
 * Declares four backend calls as a Retrofit interface, three GETs and one POST. Each path is
 * relative to the base URL set in NetworkService, and each call returns a Call that the caller
 * must execute or enqueue.
 */
package com.belsanor.demchog.api;

import com.belsanor.demchog.model.backendless.CollectionsResponse;
import com.belsanor.demchog.model.backendless.PostersResponse;
import com.belsanor.demchog.model.backendless.SectionsResponse;
import com.belsanor.demchog.model.backendless.SubscribeRequest;
import com.belsanor.demchog.model.backendless.SubscribeResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface API {

    @GET("v1/catalogue/")
    Call<SectionsResponse> loadSections();

    @GET("v1/compilations/")
    Call<CollectionsResponse> loadCollections();

    @GET("v1/posters/")
    Call<PostersResponse> loadPosters();

    @POST("v1/subscribers/")
    Call<SubscribeResponse> subscribe(@Body SubscribeRequest request);
}
