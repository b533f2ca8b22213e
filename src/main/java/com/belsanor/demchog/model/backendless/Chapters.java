/*
 * Gson mapping of a single chapter: id, name, media URL, active flag and an index number.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

public class Chapters {
    @SerializedName("id")
    private String objectId;
    /**
     * Without an annotation, Gson matches this field by its own name "indexNumber". A missing key
     * leaves it at 0.
     */
    private int indexNumber;
    @SerializedName("name")
    private String name;
    @SerializedName("mediaURL")
    private String mediaURL;
    @SerializedName("isActive")
    private boolean available;

    public int getIndexNumber() {
        return indexNumber;
    }

    public String getMediaURL() {
        return mediaURL;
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

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setIndexNumber(int indexNumber) {
        this.indexNumber = indexNumber;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
