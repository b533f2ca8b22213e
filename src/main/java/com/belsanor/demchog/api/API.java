package com.belsanor.demchog.api;

import com.belsanor.demchog.model.backendless.CollectionsResponse;
import com.belsanor.demchog.model.backendless.PostersResponse;
import com.belsanor.demchog.model.backendless.SectionsResponse;
import com.belsanor.demchog.model.backendless.SubscribeRequest;
import com.belsanor.demchog.model.backendless.SubscribeResponse;

import j8.b_2;

import l8.a_2;
import l8.f_2;
import l8.o_2;

public interface API {

    @f_2("v1/catalogue/")
    b_2<SectionsResponse> loadSections();

    @f_2("v1/compilations/")
    b_2<CollectionsResponse> loadCollections();

    @f_2("v1/posters/")
    b_2<PostersResponse> loadPosters();

    @o_2("v1/subscribers/")
    b_2<SubscribeResponse> subscribe(@a_2 SubscribeRequest request);
}
