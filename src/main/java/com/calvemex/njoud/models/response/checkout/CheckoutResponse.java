/*
 * Maps the checkout reply through Gson: a success flag, an error text, a numeric order id and a
 * nested CheckoutTotal, plus an apperror object bound by field name. Each field is null when its
 * key is missing, so callers check the one they need before use.
 */
package com.calvemex.njoud.models.response.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

/**
 * Checkout reply: the new order id and the amount to pay, or an error text.
 */
public class CheckoutResponse {

    /**
     * Not annotated, so Gson binds it by the field name "apperror".
     */
    private AppError apperror;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("error")
    @Expose
    private String error;
    /**
     * Integer here but String in OrderModel, so comparing the two needs String.valueOf(orderId)
     * first; a missing key leaves null.
     */
    @SerializedName("order_id")
    @Expose
    private Integer orderId;
    @SerializedName("total")
    @Expose
    private CheckoutTotal total;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public CheckoutTotal getTotal() {
        return total;
    }

    public void setTotal(CheckoutTotal total) {
        this.total = total;
    }

}
