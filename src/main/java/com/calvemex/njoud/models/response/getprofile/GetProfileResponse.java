/*
 * Gson data holder for a profile reply: the getprofile array becomes a list of Getprofile records
 * next to a success flag, with an AppError that can be set separately.
 */
package com.calvemex.njoud.models.response.getprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class GetProfileResponse {


    /**
     * Unlike the other replies in this document, success has no initializer. A missing key leaves
     * it null, and unboxing it directly would then throw.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("getprofile")
    @Expose
    private List<Getprofile> getprofile = null;

    /**
     * Carries no annotations and stays null unless it is set or bound from a key of the same name.
     */
    private AppError apperror;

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

    public List<Getprofile> getGetprofile() {
        return getprofile;
    }

    public void setGetprofile(List<Getprofile> getprofile) {
        this.getprofile = getprofile;
    }

}
