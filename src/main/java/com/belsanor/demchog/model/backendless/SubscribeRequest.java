/*
 * Request body for a subscription, holding an email and an agreement flag. It is serialized under
 * the keys "email" and "isUserAgree", the same keys Clients uses.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

public class SubscribeRequest {

    @SerializedName("email")
    private String email;
    @SerializedName("isUserAgree")
    private boolean isUserAgree;

    public String getEmail() {
        return email;
    }

    public boolean isUserAgree() {

        return isUserAgree;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserAgree(boolean userAgree) {
        isUserAgree = userAgree;
    }

}
