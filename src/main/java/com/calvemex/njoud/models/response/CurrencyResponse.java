/*
 * Carries a success flag, the currency list from the key country_list with each entry a
 * CurrencyModel, and an AppError.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrencyResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Stays null, not empty, when country_list is missing, so iterate only after a null check.
     */
    @SerializedName("country_list")
    @Expose
    private List<CurrencyModel> countryList = null;
    /**
     * Not annotated, so it binds to the key apperror.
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

    public List<CurrencyModel> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CurrencyModel> countryList) {
        this.countryList = countryList;
    }

}
