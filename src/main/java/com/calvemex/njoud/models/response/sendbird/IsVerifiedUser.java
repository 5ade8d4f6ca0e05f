/*
 * A Realm-stored user entry holding a customer id and a username.
 */
package com.calvemex.njoud.models.response.sendbird;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class IsVerifiedUser extends RealmObject {
    /**
     * The customer id is the primary key, so one stored row exists per customer id.
     */
    @SerializedName("customer_id")
    @Expose
    @PrimaryKey
    private String customerId;
    @SerializedName("username")
    @Expose
    private String username;

    public IsVerifiedUser() {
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
