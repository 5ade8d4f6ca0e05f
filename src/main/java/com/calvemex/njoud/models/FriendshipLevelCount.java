/*
 * Gson model for a user's friendship statistics: the last success date and current status as raw
 * strings, plus a count for each level (follower, fan, supporter, dear and exceptional). The
 * counts are boxed Integers, so a key missing from the JSON leaves null rather than 0. Callers
 * that unbox them into int arithmetic must check for null first.
 */
package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendshipLevelCount {

    /**
     * Kept exactly as the server sent it; this class does no date parsing.
     */
    @SerializedName("lastsuccessdate")
    @Expose
    private String lastsuccessdate;
    @SerializedName("currentStatus")
    @Expose
    private String currentStatus;
    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Null when absent from the response; the four counts below follow the same rule.
     */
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

    public String getLastsuccessdate() {
        return lastsuccessdate;
    }

    public void setLastsuccessdate(String lastsuccessdate) {
        this.lastsuccessdate = lastsuccessdate;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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
}
