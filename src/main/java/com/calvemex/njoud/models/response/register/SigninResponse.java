/*
 * Gson model of the sign-in reply: a success flag, the access token, the user's details and a
 * SigninError, plus an error holder that no annotation ties to a reply key.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;
import com.calvemex.njoud.models.response.profile.UserDetails;

/**
 * Sign-in reply: the access token and the user, or an error.
 */
public class SigninResponse {

    /**
     * Carries no Gson annotations, unlike every other field here.
     */
    private AppError apperror;
    /**
     * Null when the key is absent; unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null when the reply has no "token" key.
     */
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * The nested "user_details" object, parsed as UserDetails.
     */
    @SerializedName("user_details")
    @Expose
    private UserDetails userDetails;
    /**
     * The nested "error" object, parsed as SigninError; null when the key is absent.
     */
    @SerializedName("error")
    @Expose
    private SigninError error;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public SigninError getError() {
        return error;
    }

    public void setError(SigninError error) {
        this.error = error;
    }

}
