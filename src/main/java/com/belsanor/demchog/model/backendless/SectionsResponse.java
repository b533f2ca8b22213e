package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the catalogue sections request; the list comes under "body", as in SubscribeResponse.
 */
public class SectionsResponse {

    @SerializedName("body")
    private List<Sections> sections;

    public List<Sections> getSections() {
        return sections;
    }
}
