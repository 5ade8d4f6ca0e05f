/*
 * Holds a login history reply: a success flag, a list of LoginHistory entries and an app-level
 * error, all unannotated and so matched by field name.
 */
package com.calvemex.njoud.models.response;

import com.calvemex.njoud.models.LoginHistory;

import java.util.List;

public class LoginHistoryResponse {
    private AppError apperror;
    /**
     * Default Gson only fills this from a key spelled "sucess"; a "success" key would leave it
     * null.
     */
    private Boolean sucess;

    /**
     *
     * @return
     * The apperror
     */
    public AppError getApperror() {
        return apperror;
    }

    /**
     *
     * @param apperror
     * The apperror
     */
    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
    private List<LoginHistory> loginHisory;

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public List<LoginHistory> getLoginHistoryList() {
        return loginHisory;
    }

    public void setLoginHistoryList(List<LoginHistory> loginHistoryList) {
        this.loginHisory = loginHistoryList;
    }
}
