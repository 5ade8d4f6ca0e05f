package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the notification status update; the request body is a bare list of these.
 */
public class NotificationStatus {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Sent under the key "status"; the accessors keep the "statud" spelling.
     */
    @SerializedName("status")
    @Expose
    private String statud;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStatud() {
        return statud;
    }

    public void setStatud(String statud) {
        this.statud = statud;
    }

}
