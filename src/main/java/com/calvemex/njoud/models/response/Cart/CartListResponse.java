/*
 * Holds a decoded cart listing reply from Gson: the cart, a base URL string for images, a success
 * flag and an app-level error.
 */
package com.calvemex.njoud.models.response.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

public class CartListResponse {
    private AppError apperror;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
    /**
     * Defaults to false when the key is absent; an explicit JSON null still sets it to null.
     */
    @SerializedName("success")
    @Expose
    private Boolean success = false;
    @SerializedName("cart")
    @Expose
    private Cart cart;
    /**
     * Stored exactly as sent, with no trimming or joining done here.
     */
    @SerializedName("imagebaseurl")
    @Expose
    private String imagebaseurl;

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public String getImagebaseurl() {
        return imagebaseurl;
    }

    public void setImagebaseurl(String imagebaseurl) {
        this.imagebaseurl = imagebaseurl;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
