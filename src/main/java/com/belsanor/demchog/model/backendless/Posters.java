/*
 * Gson mapping of a poster from the backend: id, logo URL, event URL, active flag and index
 * number. Absent primitive fields read as false and 0.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

public class Posters {

    @SerializedName("id")
    private String objectId;
    @SerializedName("logoUrl")
    private String logoURL;
    @SerializedName("eventUrl")
    private String eventURL;
    @SerializedName("isActive")
    private boolean available;
    @SerializedName("indexNumber")
    private int indexNumber;

    public String getEventURL() {
        return eventURL;
    }

    public int getIndexNumber() {
        return indexNumber;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getObjectId() {
        return objectId;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setEventURL(String eventURL) {
        this.eventURL = eventURL;
    }

    public void setIndexNumber(int indexNumber) {
        this.indexNumber = indexNumber;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
