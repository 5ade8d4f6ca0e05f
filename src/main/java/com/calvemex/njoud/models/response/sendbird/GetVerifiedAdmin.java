/*
 * A Realm-stored admin entry read from JSON, with a customer id, a username, and a "disable_chat"
 * string.
 */
package com.calvemex.njoud.models.response.sendbird;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class GetVerifiedAdmin extends RealmObject {
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("username")
    @Expose
    private String username;

    /**
     * Kept as the raw string from the server; callers interpret its value.
     */
    @SerializedName("disable_chat")
    @Expose
    private String disableChat;

    public GetVerifiedAdmin() {
    }

    public String getDisableChat() {
        return disableChat;
    }

    public void setDisableChat(String disableChat) {
        this.disableChat = disableChat;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
