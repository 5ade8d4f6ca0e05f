/*
 * Gson data holder for the reply to an address update: the address_details array is read as a list
 * of ProfileModel records, together with a success flag and an optional AppError.
 */
package com.calvemex.njoud.models.response.address;

import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;
import com.calvemex.njoud.models.response.profile.ProfileModel;

import java.util.List;

public class UpdateAddressResponse {

    /**
     * Bound from address_details. The elements are ProfileModel, not Address, and the list stays
     * null if the key is absent.
     */
    @SerializedName("address_details")
    private List<ProfileModel> addressDetail;


    private AppError apperror;
    /**
     * Starts false, so a reply without a success key reads as a failure.
     */
    private Boolean success = false;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public List<ProfileModel> getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(List<ProfileModel> addressDetail) {
        this.addressDetail = addressDetail;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
