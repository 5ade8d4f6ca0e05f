/*
 * Reply listing admin entries under the key "getvarifiredadmin", with a success flag and an
 * optional AppError.
 */
package com.calvemex.njoud.models.response.sendbird;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class GetVerifiedAdminResponse {
    private AppError apperror;

    /**
     * Unlike the other responses this has no false default, so a reply without "success" leaves it
     * null and unboxing it would throw.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * The key spelling must match the server exactly; a missing key leaves null.
     */
    @SerializedName("getvarifiredadmin")
    @Expose
    private List<GetVerifiedAdmin> getvarifiredadmin = null;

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

    public List<GetVerifiedAdmin> getGetvarifiredadmin() {
        return getvarifiredadmin;
    }

    public void setGetvarifiredadmin(List<GetVerifiedAdmin> getvarifiredadmin) {
        this.getvarifiredadmin = getvarifiredadmin;
    }
}
