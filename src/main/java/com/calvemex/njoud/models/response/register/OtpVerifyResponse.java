/*
 * Result of checking a one-time code: a numeric status, a message, and an optional AppError.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

public class OtpVerifyResponse {
    /**
     * A boxed Integer that stays null when the key is missing, so compare it with null checks
     * rather than unboxing.
     */
    @SerializedName("user_auth_status")
    @Expose
    private Integer userAuthStatus;
    @SerializedName("user_auth_message")
    @Expose
    private String userAuthMessage;
    /**
     * Has no annotations, so it is filled only when Gson maps the field name "apperror" and does
     * not exclude non-exposed fields.
     */
    private AppError apperror;

    public Integer getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(Integer userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public String getUserAuthMessage() {
        return userAuthMessage;
    }

    public void setUserAuthMessage(String userAuthMessage) {
        this.userAuthMessage = userAuthMessage;
    }

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
}
