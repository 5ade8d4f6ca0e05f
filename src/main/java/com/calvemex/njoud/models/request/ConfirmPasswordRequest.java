/*
 * Pairs a one-time code with a new password for a password-confirmation request. The constructor
 * fills both, and the setters may replace either.
 */
package com.calvemex.njoud.models.request;

public class ConfirmPasswordRequest {

    private String forget_otp,password;

    public ConfirmPasswordRequest(String otp,  String password) {
        // The parameter otp is stored into forget_otp, which is the name a field-based serializer
        // would use.
        this.forget_otp = otp;
        this.password = password;
    }

    public String getForget_otp() {
        return forget_otp;
    }

    public void setForget_otp(String forget_otp) {
        this.forget_otp = forget_otp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
