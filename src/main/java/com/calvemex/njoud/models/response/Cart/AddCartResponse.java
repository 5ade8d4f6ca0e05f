/*
 * Holds the reply to an add-to-cart request, decoded by Gson from JSON: a success flag, a stock
 * error message, the nested cart details and an app-level error.
 */
package com.calvemex.njoud.models.response.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

public class AddCartResponse {
    private AppError apperror;
    @SerializedName("error_stock")
    private  String errorStock;
    @SerializedName("cartdetails")
    @Expose
    private Cartdetails cartdetails = null;
    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    /**
     * Starts false through the field initializer, so it stays false when the key is missing, but
     * an explicit JSON null overwrites it with null.
     */
    @SerializedName("success")
    @Expose
    private Boolean success = false;

    /**
     * Reads the "cartdetails" field under a different accessor name.
     */
    public Cartdetails getResult() {
        return cartdetails;
    }

    public void setResult(Cartdetails result) {
        this.cartdetails = result;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorStock() {
        return errorStock;
    }
}
