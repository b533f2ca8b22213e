package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the posters request; the list comes under "body", as in SubscribeResponse.
 */
public class PostersResponse {

    @SerializedName("body")
    private List<Posters> posters;

    public List<Posters> getPosters() {
        return posters;
    }
}
