package com.calvemex.njoud.models.request;

/**
 * Sent as username: the chat user to block.
 */
public class BlockUserRequest {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
