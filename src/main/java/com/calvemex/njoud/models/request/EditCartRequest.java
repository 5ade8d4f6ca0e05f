/*
 * Carries one cart edit to the server as JSON: a product id, the new quantities keyed by cart id,
 * the previous quantity, and the chosen option and size maps. All five members are plain holders
 * filled through setters before the body is sent. Nothing here checks that the maps agree with the
 * product or with each other.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Cart edit body. Option and size are maps of option id to value id and size id to value.
 */
public class EditCartRequest {

    @SerializedName("product_id")
    @Expose
    private String productId;
    /**
     * Cart id to the new quantity.
     */
    @SerializedName("quantity")
    @Expose
    private Map<String, String> quantity;
    /**
     * Unlike quantity, this is a single string rather than a map, so it holds one value for the
     * whole edit, not one per cart id.
     */
    @SerializedName("prev_quantity")
    @Expose
    private String prevQuantity;
    @SerializedName("option")
    @Expose
    private Map<String, String> option;
    @SerializedName("size")
    @Expose
    private Map<String, String> size;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Map<String, String> getQuantity() {
        return quantity;
    }

    public void setQuantity(Map<String, String> quantity) {
        this.quantity = quantity;
    }

    public String getPrevQuantity() {
        return prevQuantity;
    }

    public void setPrevQuantity(String prevQuantity) {
        this.prevQuantity = prevQuantity;
    }

    public Map<String, String> getOption() {
        return option;
    }

    public void setOption(Map<String, String> option) {
        this.option = option;
    }

    public Map<String, String> getSize() {
        return size;
    }

    public void setSize(Map<String, String> size) {
        this.size = size;
    }

}
