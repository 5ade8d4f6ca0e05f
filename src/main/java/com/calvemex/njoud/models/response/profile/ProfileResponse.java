/*
 * Reply holding the fetched profile records under "getprofile", a success flag, and an AppError
 * when the call fails.
 */
package com.calvemex.njoud.models.response.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class ProfileResponse {
    private AppError apperror;
    @SerializedName("success")
    @Expose
    private Boolean success = false;
    /**
     * Null rather than empty when the key is missing.
     */
    @SerializedName("getprofile")
    @Expose
    private List<ProfileModel> getprofile = null;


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

    public List<ProfileModel> getGetprofile() {
        return getprofile;
    }

    public void setGetprofile(List<ProfileModel> getprofile) {
        this.getprofile = getprofile;
    }


}
