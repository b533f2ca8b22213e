/*
 * Gson mapping of a client's email and agreement flag. The JSON key "isUserAgree" fills
 * userSubscribe.
 */
package com.belsanor.demchog.model.backendless;

import com.google.gson.annotations.SerializedName;

public class Clients {


    @SerializedName("email")
    private String email;

    @SerializedName("isUserAgree")
    private boolean userSubscribe;

    /**
     * The empty constructor leaves email null and the flag false. The two-argument constructor
     * sets both fields.
     */
    public Clients(){}

    public Clients(String email, boolean userSubscribe) {
        this.email = email;
        this.userSubscribe = userSubscribe;
    }

    public String getEmail() {
        return email;
    }

    public boolean isUserSubscribe() {
        return userSubscribe;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserSubscribe(boolean userSubscribe) {
        this.userSubscribe = userSubscribe;
    }

}
