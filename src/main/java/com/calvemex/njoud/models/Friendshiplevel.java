/*
 * Gson model for friendship levels: a status string plus one list of strings per level (fan,
 * supporter, dear and exceptional). Each list starts as null and stays null when its key is
 * missing, so callers must check for null before iterating.
 */
package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Friendshiplevel {

    @SerializedName("arrFan")
    @Expose
    private List<String> arrFan = null;
    @SerializedName("arrSupporter")
    @Expose
    private List<String> arrSupporter = null;
    @SerializedName("arrDear")
    @Expose
    private List<String> arrDear = null;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("arrExceptional")
    @Expose
    private List<String> arrExceptional = null;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object; the
     * other list getters behave the same way.
     */
    public List<String> getArrFan() {
        return arrFan;
    }

    public void setArrFan(List<String> arrFan) {
        this.arrFan = arrFan;
    }

    public List<String> getArrSupporter() {
        return arrSupporter;
    }

    public void setArrSupporter(List<String> arrSupporter) {
        this.arrSupporter = arrSupporter;
    }

    public List<String> getArrDear() {
        return arrDear;
    }

    public void setArrDear(List<String> arrDear) {
        this.arrDear = arrDear;
    }

    public List<String> getArrExceptional() {
        return arrExceptional;
    }

    public void setArrExceptional(List<String> arrExceptional) {
        this.arrExceptional = arrExceptional;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
