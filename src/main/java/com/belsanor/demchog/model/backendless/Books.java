/*
 * Gson mapping of a book record from the backend's JSON, with plain accessors and no logic. Some
 * keys differ from the field names: "isActive" fills available, "id" fills objectId, and
 * "popularLogoUrl" fills popularLogoURL. Chapters arrive as a nested list of Chapters objects.
 */
package com.belsanor.demchog.model.backendless;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Books {
    @SerializedName("author")
    private String author;
    @SerializedName("isActive")
    private Boolean available;
    @SerializedName("chapters")
    private List<Chapters> chapters;
    @SerializedName("created")
    private String created;
    @SerializedName("downloadCount")
    private int downloadCount;
    @SerializedName("fullDescription")
    private String fullDescription;
    @SerializedName("logoURL")
    private String logoURL;
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String objectId;
    @SerializedName("popularLogoUrl")
    private String popularLogoURL;
    @SerializedName("shortDescription")
    private String shortDescription;

    public String getAuthor() {
        return author;
    }

    public Boolean getAvailable() {
        return available;
    }

    public List<Chapters> getChapters() {
        return chapters;
    }

    public String getCreated() {
        return created;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getFullDescription() {
        return fullDescription;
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

    public String getPopularLogoURL() {
        return popularLogoURL;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public void setChapters(List<Chapters> chapters) {
        this.chapters = chapters;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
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

    public void setPopularLogoURL(String popularLogoURL) {
        this.popularLogoURL = popularLogoURL;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
