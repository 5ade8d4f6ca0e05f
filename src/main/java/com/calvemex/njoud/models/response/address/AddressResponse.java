/*
 * Gson data holder for an address-list reply: the get_details array becomes a list of Address
 * entries, alongside a success flag and an optional AppError.
 */
package com.calvemex.njoud.models.response.address;

import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class AddressResponse {

    /**
     * Read from the get_details key; stays null if the key is absent.
     */
    @SerializedName("get_details")
    private List<Address> details;
    private AppError apperror;
    private Boolean success = false;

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

    public List<Address> getDetails() {
        return details;
    }

    public void setDetails(List<Address> details) {
        this.details = details;
    }
}
