/*
 * Gson model of one country in the country code list. Each field is filled from the JSON key named
 * in its @SerializedName, and the getters and setters only read and write those fields, with no
 * checks.
 */
package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the bundled country code list.
 */
public class CountryCode {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("code")
    @Expose
    private String code;
    /**
     * Kept as a String, not a number, as the key "dial_code" gives it.
     */
    @SerializedName("dial_code")
    @Expose
    private String dial_code;
    @SerializedName("currency_code")
    @Expose
    private String currency_code;
    /**
     * Expected length of a mobile number without the dial code.
     */
    @SerializedName("mobile_validity")
    @Expose
    private int mobile_validity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    /**
     * Gives 0 when the entry has no "mobile_validity" key, because Gson leaves a primitive int at
     * its default.
     */
    public int getMobile_validity() {
        return mobile_validity;
    }

    public void setMobile_validity(int mobile_validity) {
        this.mobile_validity = mobile_validity;
    }

}
