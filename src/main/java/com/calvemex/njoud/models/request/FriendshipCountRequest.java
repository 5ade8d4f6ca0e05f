/*
 * Holds five per-level relationship counts that Gson reads from or writes to JSON, plus a status
 * string that carries no JSON annotation. Each count is a boxed Integer, so a key absent from the
 * JSON leaves it null rather than zero.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendshipCountRequest {

    @SerializedName("follower_count")
    @Expose
    private Integer followerCount;
    @SerializedName("fan_count")
    @Expose
    private Integer fanCount;
    @SerializedName("supporter_count")
    @Expose
    private Integer supporterCount;
    @SerializedName("dear_count")
    @Expose
    private Integer dearCount;
    @SerializedName("exceptional_count")
    @Expose
    private Integer exceptionalCount;
    private String currentStatus;

    /**
     * Returns null when follower_count was missing, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public Integer getFanCount() {
        return fanCount;
    }

    public void setFanCount(Integer fanCount) {
        this.fanCount = fanCount;
    }

    public Integer getSupporterCount() {
        return supporterCount;
    }

    public void setSupporterCount(Integer supporterCount) {
        this.supporterCount = supporterCount;
    }

    public Integer getDearCount() {
        return dearCount;
    }

    public void setDearCount(Integer dearCount) {
        this.dearCount = dearCount;
    }

    public Integer getExceptionalCount() {
        return exceptionalCount;
    }

    public void setExceptionalCount(Integer exceptionalCount) {
        this.exceptionalCount = exceptionalCount;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }
}
