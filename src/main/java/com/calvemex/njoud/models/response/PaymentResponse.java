/*
 * Reply carrying a success flag together with an application error that may be absent.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the payment confirmation.
 */
public class PaymentResponse {

    private AppError apperror;
    /**
     * Boxed, so it stays null when the key is missing; unboxing it in a condition then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;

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

}
