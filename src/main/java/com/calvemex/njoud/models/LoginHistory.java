/*
 * Realm record that keeps a count per date string, using the date as the primary key, so there is
 * one row per distinct date. The no-argument constructor starts the count at 0.
 */
package com.calvemex.njoud.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LoginHistory extends RealmObject {

    @PrimaryKey
    private String date;

    private Integer count;

    public LoginHistory() {
        count = 0;
    }

    /**
     * The count passed in replaces the initial 0 and may be null.
     */
    public LoginHistory(Integer count, String date) {
        this.count = 0;
        this.count = count;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String data) {
        this.date = data;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
