/*
 * Realm record pairing a user id with a last order date kept as a string. The primary key is a
 * plain int, so an id that is never set is 0.
 */
package com.calvemex.njoud.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LastOrderDate extends RealmObject {

    @PrimaryKey
    private int id;

    private String date;
    private String userId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
