/*
 * Carries a push-notification token. The constructor stores it, and Gson writes it under the key
 * pushnotification_key.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFCMKey {

    @Expose
    @SerializedName("pushnotification_key")
    private String key;

    public UpdateFCMKey(String token) {
        this.key = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
