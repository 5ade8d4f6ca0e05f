/*
 * Carries a success flag, a list of FriendshipLevelCount entries from the key followerData, and an
 * AppError that is declared first but not annotated.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.FriendshipLevelCount;

import java.util.List;

public class FriendshipLevelCountResponse {

    private AppError apperror;
    @Expose
    @SerializedName("sucess")
    private Boolean sucess;
    /**
     * The key is camelCase, so the annotation string must match it exactly. The list stays null
     * until the JSON supplies it.
     */
    @Expose
    @SerializedName("followerData")
    private List<FriendshipLevelCount> followerData = null;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public List<FriendshipLevelCount> getFollowerData() {
        return followerData;
    }

    public void setFollowerData(List<FriendshipLevelCount> followerData) {
        this.followerData = followerData;
    }


}
