/*
 * Holds a Gson-decoded reply that carries a friendship level object, a success flag and an
 * app-level error.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.Friendshiplevel;

public class FriendshipLevelResponse {
    /**
     * This field has no annotations, so default Gson matches it by field name, and exposed-only
     * Gson ignores it.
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

    /**
     * This field has no initializer, so it is null when "success" is missing, and unboxing it
     * without a null check throws.
     */
    @SerializedName("success")
@Expose
private Boolean success;

    /**
     * Left null when the reply has no "friendshiplevel" key.
     */
    @SerializedName("friendshiplevel")
    @Expose
    private Friendshiplevel friendshiplevel;

    public Friendshiplevel getFriendshiplevel() {
        return friendshiplevel;
    }

    public void setFriendshiplevel(Friendshiplevel friendshiplevel) {
        this.friendshiplevel = friendshiplevel;
    }


}
