/*
 * Gson model of the error object in a registration reply. It holds one nullable String per checked
 * field, each bound by its @SerializedName key and left null when the reply omits that key.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registration error: the field whose value is taken carries its message.
 */
public class RegisterError {

    /**
     * The three fields are filled independently, so one reply can set more than one of them.
     */
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("email")
    @Expose
    private String email;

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
