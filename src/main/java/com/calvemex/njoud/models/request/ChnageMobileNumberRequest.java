package com.calvemex.njoud.models.request;

/**
 * Body of the phone number change; the new number is confirmed later with VerifyNewNumberRequest.
 */
public class ChnageMobileNumberRequest {

    private String phonenumber;

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

}
