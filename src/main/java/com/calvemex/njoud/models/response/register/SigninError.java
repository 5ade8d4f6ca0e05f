/*
 * Wraps one "warning" string from a failed sign-in reply.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SigninError {
    @SerializedName("warning")
    @Expose
    private String warning;

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }
}
