package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the compilations request; the list comes under "body", as in SubscribeResponse.
 */
public class CollectionsResponse {

    @SerializedName("body")
    private List<Collections> collections;

    public List<Collections> getCollections() {
        return collections;
    }
}
