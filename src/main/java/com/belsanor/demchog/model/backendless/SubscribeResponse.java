/*
 * Response to a subscription request. A missing "success" key reads as false, and a missing "body"
 * key leaves clients null.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

public class SubscribeResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("body")
    private Clients clients;

    public Clients getClients() {
        return clients;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setClients(Clients clients) {
        this.clients = clients;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
