/*
 * Delivers a success flag and a list of FixedIcon entries from the key icons, plus an AppError.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.FixedIcon;

import java.util.List;

public class FixedIconResponse {

    /**
     * Has no default value, so a missing sucess key leaves null, and unboxing that throws.
     */
    @Expose
    @SerializedName("sucess")
    private Boolean sucess;
    /**
     * The list starts null and stays null if icons is absent, so check before iterating.
     */
    @Expose
    @SerializedName("icons")
    private List<FixedIcon> icons = null;
    private AppError apperror;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public List<FixedIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<FixedIcon> icons) {
        this.icons = icons;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

}
