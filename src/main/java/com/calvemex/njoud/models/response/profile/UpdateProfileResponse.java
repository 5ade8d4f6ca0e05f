/*
 * Reply to a profile update; it has the same shape and accessors as ProfileResponse, but the
 * records come from another key.
 */
package com.calvemex.njoud.models.response.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class UpdateProfileResponse {
    private AppError apperror;
    @SerializedName("success")
    @Expose
    private Boolean success = false;
    /**
     * Reads the "updateprofile" key into a field named getprofile, so callers use getGetprofile()
     * for the updated records.
     */
    @SerializedName("updateprofile")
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
