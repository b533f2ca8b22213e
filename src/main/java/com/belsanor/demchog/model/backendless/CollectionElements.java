/*
 * Gson mapping of one element of a collection, which refers to a book under the "book" key or a
 * poster under the "poster" key. toString renders every field, including the nested objects
 * through their own toString, for logging.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

public class CollectionElements {

    @SerializedName("id")
    private String objectId;
    @SerializedName("book")
    private ColBooks books;
    @SerializedName("poster")
    private ColPosters posters;
    /**
     * These two fields have no annotation, so Gson matches them by the names "collections" and
     * "order". A missing order key leaves order at 0.
     */
    private Collections collections;
    private int order;

    public ColBooks getBooks() {
        return books;
    }

    public Collections getCollections() {
        return collections;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getOrder() {
        return order;
    }

    public ColPosters getPosters() {
        return posters;
    }

    public void setBooks(ColBooks books) {
        this.books = books;
    }

    public void setCollections(Collections collections) {
        this.collections = collections;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosters(ColPosters posters) {
        this.posters = posters;
    }

    @Override
    public String toString() {
        return "CollectionElements{" +
                "objectId='" + objectId + '\'' +
                ", books=" + books +
                ", posters=" + posters +
                ", collections=" + collections +
                ", order=" + order +
                '}';
    }
}
