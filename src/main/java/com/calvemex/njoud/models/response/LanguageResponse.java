/*
 * Holds only a success flag and an app-level error with no Gson annotations, so default Gson maps
 * them by field name and both stay null until set.
 */
package com.calvemex.njoud.models.response;

public class LanguageResponse {
    private AppError apperror;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
