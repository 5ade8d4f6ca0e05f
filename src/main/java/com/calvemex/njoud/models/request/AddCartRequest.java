package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Add-to-cart body. The product id keeps its wire name as the field name.
 */
public class AddCartRequest {

    private String product_id;
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    /**
     * Product option id to chosen option value id.
     */
    @SerializedName("options")
    @Expose
    private Map<String, String> options;
    /**
     * Size graphics id to the value the user entered.
     */
    @SerializedName("size")
    @Expose
    private Map<String, String> size;
    @SerializedName("size_unit")
    @Expose
    private String sizeUnit;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
    }

    public Map<String, String> getSize() {
        return size;
    }

    public void setSize(Map<String, String> size) {
        this.size = size;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(String sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

}
