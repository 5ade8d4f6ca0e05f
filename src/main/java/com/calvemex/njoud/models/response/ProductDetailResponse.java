/*
 * Holds a Gson-decoded product detail reply: a single Product under "result", a success flag and
 * an app-level error.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.Product.Product;

public class ProductDetailResponse {

    /**
     * This field has no annotations, so only default-name Gson or explicit setting fills it.
     */
    private AppError apperror;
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
    /**
     * This field has no default, so it is null when the key is missing, and unboxing it needs a
     * null check.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * A single Product object, not a list; it is null if "result" is absent.
     */
    @SerializedName("result")
    @Expose
    private Product result;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Product getResult() {
        return result;
    }

    public void setResult(Product result) {
        this.result = result;
    }
}
