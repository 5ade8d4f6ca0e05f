/*
 * Holds a Gson-decoded order history reply: a success flag, a SuccessDetails object with the order
 * data, an image base URL and an app-level error.
 */
package com.calvemex.njoud.models.response.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

public class OrderHistoryResponse {
    private AppError apperror;
    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    /**
     * Defaults to false when "success" is missing, but becomes null on an explicit JSON null.
     */
    @SerializedName("success")
    @Expose
    private Boolean success = false;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public SuccessDetails getSuccessDetails() {
        return successDetails;
    }

    public void setSuccessDetails(SuccessDetails successDetails) {
        this.successDetails = successDetails;
    }

    /**
     * Null when the reply has no "success_details" key, for example on failure, so check it before
     * reading the order data.
     */
    @SerializedName("success_details")
    @Expose
    private SuccessDetails successDetails;

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    /**
     * This response reads the key "image_base_url", not the "imagebaseurl" key used by the cart
     * and QA replies.
     */
    @SerializedName("image_base_url")
    @Expose
    private String imageBaseUrl;

}
