/*
 * Generic outcome made of a success flag and an optional AppError. The flag starts false, so a
 * missing value reads as failure.
 */
package com.calvemex.njoud.models.response;

public class CommonResponse {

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
