/*
 * Top-level reply that carries the list of Icons trees, a success flag and an optional AppError.
 */
package com.calvemex.njoud.models.response.icons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.ArrayList;

public class IconsResponse {
    @SerializedName("icons")
    @Expose
    private ArrayList<Icons> icons = null;
    /**
     * The JSON key is spelled "sucess", and it must match the server exactly; the field keeps
     * false when the key is absent.
     */
    @SerializedName("sucess")
    @Expose
    private Boolean sucess = false;

    @SerializedName("apperror")
    @Expose
    private AppError appError;

    public IconsResponse() {
    }

    /**
     * Null when the reply has no "icons" key.
     */
    public ArrayList<Icons> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Icons> icons) {
        this.icons = icons;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public AppError getAppError() {
        return appError;
    }

    public void setAppError(AppError appError) {
        this.appError = appError;
    }

}
