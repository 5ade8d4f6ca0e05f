/*
 * Carries a call's outcome as a success flag plus an AppError, through plain accessors.
 */
package com.calvemex.njoud.models.request;

import com.calvemex.njoud.models.response.AppError;

public class CommonResponses {

    private AppError apperror;
    /**
     * Boxed and not initialised, so it stays null until set, and unboxing it then throws.
     */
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
