/*
 * Gson model of the country-list reply: the success flag, the "country_list" array as CountryList
 * objects, and an error holder.
 */
package com.calvemex.njoud.models.response.address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

/**
 * Country list reply; the countries are cached in Realm.
 */
public class CountryResponse {

    /**
     * Has no Gson annotations, unlike the reply fields.
     */
    private AppError apperror;
    /**
     * Boxed, so it is null if "success" is absent.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null if "country_list" is absent; the getter returns this same list, not a copy.
     */
    @SerializedName("country_list")
    @Expose
    private List<CountryList> countryList;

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

    public List<CountryList> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CountryList> countryList) {
        this.countryList = countryList;
    }

}
