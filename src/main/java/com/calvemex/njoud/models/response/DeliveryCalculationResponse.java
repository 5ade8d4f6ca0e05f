/*
 * Holds the outcome of a delivery calculation: a success flag, an AppError and the delivery days,
 * none of them annotated for JSON.
 */
package com.calvemex.njoud.models.response;

public class DeliveryCalculationResponse {
    private Boolean sucess;
    private AppError apperror;
    /**
     * The days are kept as a String, so any counting with them needs a parse first.
     */
    private String deliveryDays;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public String getDeliveryDays() {
        return deliveryDays;
    }

    public void setDeliveryDays(String deliveryDays) {
        this.deliveryDays = deliveryDays;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }
}
