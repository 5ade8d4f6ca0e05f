/*
 * Holds the one-time code for verifying a new phone number, exposed through a getter and a setter.
 */
package com.calvemex.njoud.models.request;

public class VerifyNewNumberRequest {

    private String new_number_otp;

    public String getNew_number_otp() {
        return new_number_otp;
    }

    public void setNew_number_otp(String new_number_otp) {
        this.new_number_otp = new_number_otp;
    }
}
