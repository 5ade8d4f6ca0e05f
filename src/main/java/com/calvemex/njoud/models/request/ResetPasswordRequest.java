/*
 * Pairs a username with a date of birth, both fixed by the constructor.
 */
package com.calvemex.njoud.models.request;

public class ResetPasswordRequest {

    private String username, dob;

    public ResetPasswordRequest(String username, String dob) {
        this.username= username;
        this.dob = dob;
    }
}
