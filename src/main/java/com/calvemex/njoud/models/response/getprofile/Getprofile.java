/*
 * Maps a profile object from JSON through Gson into five strings: first and last name, gender,
 * birthday and country id. It carries no email, telephone or customer id, unlike ProfileModel, so
 * it cannot stand in for that type.
 */
package com.calvemex.njoud.models.response.getprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Another user's public profile.
 */
public class Getprofile {

    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Kept as sent; any date parsing happens in callers, and a missing key leaves null.
     */
    @SerializedName("birthday")
    @Expose
    private String birthday;
    /**
     * An id only; the country's name is not held in this class.
     */
    @SerializedName("country_id")
    @Expose
    private String countryId;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

}
