package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat user as returned by the chat platform API, used both for the user list and for the
 * activate/deactivate reply.
 */
public class CommonSendBirdObject {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("profile_url")
    @Expose
    private String profileUrl;
    /**
     * Boxed, so it stays null if the reply omits the key; unboxing it then throws.
     */
    @SerializedName("is_active")
    @Expose
    private Boolean isActive;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

}
