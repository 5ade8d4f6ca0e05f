package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Application error carried under "apperror" by most replies: a warning text and a numeric code.
 */
public class AppError {

    @SerializedName("warning")
    @Expose
    private String warning;
    /**
     * Compared with 1002 (app version too old); null when the key is absent.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

}
