package com.calvemex.njoud.models.request;

/**
 * Sent as username: whose profile to fetch.
 */
public class GetProfileRequest {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
