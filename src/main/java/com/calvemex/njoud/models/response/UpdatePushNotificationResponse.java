/*
 * Holds only the success flag of a reply; the Boolean stays null when the key is absent, so
 * Boolean.TRUE.equals(getSuccess()) treats that case as false.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the push token update.
 */
public class UpdatePushNotificationResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
