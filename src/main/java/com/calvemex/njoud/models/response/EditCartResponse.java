/*
 * Returns the result of a cart edit: a success flag, a stock error string read from error_stock,
 * the Cartdetails, and an AppError. Gson binds the first three to their keys.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.Cart.Cartdetails;

public class EditCartResponse {

    @Expose
    @SerializedName("sucess")
    private Boolean sucess;
    /**
     * Null when the JSON omits error_stock, so test for null before reading its text.
     */
    @Expose
    @SerializedName("error_stock")
    private String errorStock;
    /**
     * The cart data sits under the key cartdetails and stays null if that key is missing.
     */
    @Expose
    @SerializedName("cartdetails")
    private Cartdetails cartdetails;
    private AppError apperror;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public String getErrorStock() {
        return errorStock;
    }

    public void setErrorStock(String errorStock) {
        this.errorStock = errorStock;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public Cartdetails getCartdetails() {
        return cartdetails;
    }

    public void setCartdetails(Cartdetails cartdetails) {
        this.cartdetails = cartdetails;
    }
}
