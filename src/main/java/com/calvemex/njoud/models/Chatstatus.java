/*
 * Gson model for a chat status response; disableChat is kept as the raw string from JSON.
 */
package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Chatstatus {

    @SerializedName("disableChat")
    @Expose
    private String disableChat;

    public String getDisableChat() {
        return disableChat;
    }

    public void setDisableChat(String disableChat) {
        this.disableChat = disableChat;
    }

}
