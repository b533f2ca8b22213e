package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

/**
 * The book a collection element points to: only its id ("book": {"id": ...}).
 */
public class ColBooks {
    @SerializedName("id")
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
