package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

/**
 * The poster a collection element points to: only its id ("poster": {"id": ...}).
 */
public class ColPosters {
    @SerializedName("id")
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
