/*
 * Gson model of the uniqueness-check reply: a success flag and a UsernameError, plus an error
 * holder.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

/**
 * Reply of the uniqueness check for username, telephone or email.
 */
public class UsernameValidateResponse {

    /**
     * Has no Gson annotations, unlike the reply fields.
     */
    private AppError apperror;
    /**
     * Boxed, so it is null when "success" is missing.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Parsed from the nested "error" object; null when that key is absent.
     */
    @SerializedName("error")
    @Expose
    private UsernameError error;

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

    public UsernameError getError() {
        return error;
    }

    public void setError(UsernameError error) {
        this.error = error;
    }

}
