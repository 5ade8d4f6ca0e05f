/*
 * Builds the body for one uniqueness check. The caller sets only the field that matches the type,
 * for example email for type "email", and the other two stay null.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uniqueness check for one registration field, named by type.
 */
public class UserNameValidationRequest {

    /**
     * Which field to check: "username", "telephone" or "email".
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("email")
    @Expose
    private String email;

    /**
     * The type has no getter or setter, so this constructor is the only way to set it, and it
     * cannot change afterwards.
     */
    public UserNameValidationRequest(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
