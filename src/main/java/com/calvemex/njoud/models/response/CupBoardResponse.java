/*
 * Bundles a success flag, a SuccessDetails object, an image base URL and an AppError. Gson binds
 * the first three to snake_case keys.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.Order.SuccessDetails;

public class CupBoardResponse {

    /**
     * Boxed with no default, so an absent success key leaves null. Check for null before unboxing.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("success_details")
    @Expose
    private SuccessDetails successDetails;

    @SerializedName("image_base_url")
    @Expose
    private String imageBaseUrl;

    /**
     * Carries no annotation, so Gson maps it to the key apperror unless exposure filtering is on.
     */
    private AppError apperror;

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

    public SuccessDetails getSuccessDetails() {
        return successDetails;
    }

    public void setSuccessDetails(SuccessDetails successDetails) {
        this.successDetails = successDetails;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }
}
