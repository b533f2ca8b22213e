/*
 * Gson mapping of a backend collection: id, name, logo, order, active flag, view type, type and
 * its elements. The class name matches java.util.Collections. PlayLoader uses the java.util class
 * while CollectionSplashLoader imports this one, so a file needing both must qualify one of them.
 */
package com.belsanor.demchog.model.backendless;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Collections {

    @SerializedName("id")
    private String objectId;
    @SerializedName("name")
    private String name;
    @SerializedName("logoUrl")
    private String logoURL;
    /**
     * The primitive int is 0 when the key is absent, so unordered collections all share order 0.
     */
    @SerializedName("order")
    private int order;
    @SerializedName("isActive")
    private boolean isActive;
    @SerializedName("viewType")
    private String viewType;
    @SerializedName("type")
    private String type;
    @SerializedName("elements")
    private List<CollectionElements> elements;

    public List<CollectionElements> getElements() {
        return elements;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getOrder() {
        return order;
    }

    public String getType() {
        return type;
    }

    public String getViewType() {
        return viewType;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setElements(List<CollectionElements> elements) {
        this.elements = elements;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // viewType and type are printed without quotes, unlike name and logoURL. Elements are
        // printed through the list's own toString.
        return "Collections{" +
                "objectId='" + objectId + '\'' +
                ", name='" + name + '\'' +
                ", logoURL='" + logoURL + '\'' +
                ", order=" + order +
                ", isActive=" + isActive +
                ", viewType=" + viewType +
                ", type=" + type +
                ", elements=" + elements +
                '}';
    }
}
