/*
 * Gson target for one catalogue section in SectionsResponse's body list; the fields are filled
 * from the JSON keys and only read back through the getters.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server section holding its categories. The key "isActive" fills available and "id" fills objectId.
 */
public class Sections {
    @SerializedName("id")
    private String objectId;
    @SerializedName("name")
    private String name;
    /**
     * A missing "isActive" key leaves this false, the default of a primitive.
     */
    @SerializedName("isActive")
    private boolean available;
    @SerializedName("categories")
    private List<Categories> categories;

    public List<Categories> getCategories() {
        return categories;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isAvailable() {
        return available;
    }
}
