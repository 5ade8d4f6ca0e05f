/*
 * Error details for a registration attempt: a warning text, a numeric code, and per-field strings
 * telling whether the username, telephone or email is already taken.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UsernameError {
    @SerializedName("warning")
    @Expose
    private String warning;
    /**
     * Boxed, so it is null when the server sends no code.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    private String username_exist;
    private String telephone_exist;
    private String email_exist;

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getUsername_exist() {
        return username_exist;
    }

    public void setUsername_exist(String username_exist) {
        this.username_exist = username_exist;
    }

    public String getTelephone_exist() {
        return telephone_exist;
    }

    public void setTelephone_exist(String telephone_exist) {
        this.telephone_exist = telephone_exist;
    }

    public String getEmail_exist() {
        return email_exist;
    }

    public void setEmail_exist(String email_exist) {
        this.email_exist = email_exist;
    }

}
