package com.calvemex.njoud.models.response.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

/**
 * Registration reply. There is no success flag: a missing error object means the account was
 * created.
 */
public class RegisterResponse {

    /**
     * Not annotated, so Gson binds it by the field name "apperror".
     */
    private AppError apperror;
    /**
     * Null on success; otherwise the field whose value is already taken has a message.
     */
    @SerializedName("error")
    @Expose
    private RegisterError error;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public RegisterError getError() {
        return error;
    }

    public void setError(RegisterError error) {
        this.error = error;
    }

}
