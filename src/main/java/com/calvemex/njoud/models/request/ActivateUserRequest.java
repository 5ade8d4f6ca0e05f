package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the chat platform call that activates or deactivates a user.
 */
public class ActivateUserRequest {

    /**
     * Sent as the text "true" or "false".
     */
    @SerializedName("is_active")
    @Expose
    private String isActive;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

}
