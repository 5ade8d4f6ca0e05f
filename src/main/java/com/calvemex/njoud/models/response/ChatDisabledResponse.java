/*
 * Returns a success flag, a list of Chatstatus entries read from the key chatStatus, and an
 * AppError that has no JSON annotations.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.Chatstatus;

import java.util.List;

public class ChatDisabledResponse {

    /**
     * Has no default value, unlike CommonResponse, so a missing key leaves null and unboxing it
     * throws.
     */
    @SerializedName("sucess")
    @Expose
    private Boolean sucess;
    /**
     * Null, not empty, until the JSON supplies the list.
     */
    @SerializedName("chatStatus")
    @Expose
    private List<Chatstatus> chatStatus = null;
    private AppError apperror;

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

    public List<Chatstatus> getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(List<Chatstatus> chatStatus) {
        this.chatStatus = chatStatus;
    }

}
