/*
 * Reply holding a country code under the key country_code, next to an application error that may
 * be absent.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Country guessed by the server from the caller's IP address.
 */
public class IPCountryResponse {

    /**
     * Has no SerializedName annotation, so it is matched by its field name apperror.
     */
    private AppError apperror;
    /**
     * Kept as plain text; null when the key is absent.
     */
    @SerializedName("country_code")
    @Expose
    private String country_code;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
