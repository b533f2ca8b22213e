/*
 * Gson mapping of a category with its id, name, active flag and nested books. Because available is
 * a primitive, a missing "isActive" key reads as false.
 */
package com.belsanor.demchog.model.backendless;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Categories {
    @SerializedName("id")
    private String objectId;
    @SerializedName("name")
    private String name;
    @SerializedName("isActive")
    private boolean available;
    @SerializedName("books")
    private List<Books> books;

    public List<Books> getBooks() {
        return books;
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

    public void setBooks(List<Books> books) {
        this.books = books;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
