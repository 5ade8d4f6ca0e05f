/*
 * Holds a success flag and an AppError behind plain accessors.
 */
package com.calvemex.njoud.models.response;

public class ContactUsResponse {

    /**
     * The field is named success while its accessors say Sucess. A field-based serializer matches
     * the field name, not the accessor names.
     */
    private Boolean success = false;

    public Boolean getSucess() {
        return success;
    }

    public void setSucess(Boolean sucess) {
        this.success = sucess;
    }
    private AppError apperror;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
}
