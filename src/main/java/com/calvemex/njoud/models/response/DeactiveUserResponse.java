package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.CommonSendBirdObject;

import java.util.List;

/**
 * Page of users from the chat platform user list.
 */
public class DeactiveUserResponse {

    @SerializedName("users")
    @Expose
    private List<CommonSendBirdObject> users;
    /**
     * Cursor for the next page; empty when there are no more pages.
     */
    @SerializedName("next")
    @Expose
    private String next;

    public List<CommonSendBirdObject> getUsers() {
        return users;
    }

    public void setUsers(List<CommonSendBirdObject> users) {
        this.users = users;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

}
