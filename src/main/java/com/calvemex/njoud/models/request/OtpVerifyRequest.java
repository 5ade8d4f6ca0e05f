/*
 * Holds the one-time code used to verify a mobile number, which Gson writes under the key
 * mobile_otp.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpVerifyRequest {

    @Expose
    @SerializedName("mobile_otp")
    private String mobileOtp;

    public String getMobileOtp() {
        return mobileOtp;
    }

    public void setMobileOtp(String mobileOtp) {
        this.mobileOtp = mobileOtp;
    }
}
