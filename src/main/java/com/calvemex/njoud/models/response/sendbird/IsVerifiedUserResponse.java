/*
 * Reply listing user entries under "isvarifireduser", with a success flag and an optional
 * AppError.
 */
package com.calvemex.njoud.models.response.sendbird;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class IsVerifiedUserResponse {

    /**
     * Has no annotations, so Gson fills it only by the field name "apperror".
     */
    private AppError apperror;

    /**
     * Has no default, so it is null when the key is absent.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * The key spelling must equal the server's; null when missing.
     */
    @SerializedName("isvarifireduser")
    @Expose
    private List<IsVerifiedUser> isvarifireduser = null;

    public IsVerifiedUserResponse() {
    }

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

    public List<IsVerifiedUser> getIsvarifireduser() {
        return isvarifireduser;
    }

    public void setIsvarifireduser(List<IsVerifiedUser> isvarifireduser) {
        this.isvarifireduser = isvarifireduser;
    }
}
