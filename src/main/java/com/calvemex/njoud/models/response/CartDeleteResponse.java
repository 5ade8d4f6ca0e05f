/*
 * Reports whether a cart deletion succeeded, along with an AppError. The flag defaults to false,
 * so an unset value reads as failure.
 */
package com.calvemex.njoud.models.response;

public class CartDeleteResponse {

    private Boolean sucess= false;
    private AppError apperror;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }
}
