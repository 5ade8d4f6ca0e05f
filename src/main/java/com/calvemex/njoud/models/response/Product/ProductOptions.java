/*
 * Maps one product option from JSON through Gson, including its list of ProductOptionValue
 * entries; ids and the required flag stay strings as sent. The copy constructor gives a new object
 * whose scalar fields can then change without touching the source.
 */
package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One option of a product with its selectable values.
 */
public class ProductOptions {

    @SerializedName("product_option_id")
    @Expose
    private String productOptionId;
    @SerializedName("option_id")
    @Expose
    private String optionId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * "size", "color" or "colorsize".
     */
    @SerializedName("option_code")
    @Expose
    private String optionCode;
    /**
     * "1" when the option must be chosen.
     */
    @SerializedName("required")
    @Expose
    private String required;
    @SerializedName("product_option_value")
    @Expose
    private List<ProductOptionValue> productOptionValue;

    /**
     * Gson and callers can use this no-argument constructor; declaring the copy constructor below
     * would otherwise remove Java's implicit one.
     */
    public ProductOptions() {
    }

    /**
     * Copies every field; the value list itself is shared, not copied.
     */
    public ProductOptions(ProductOptions other) {
        // Throws NullPointerException when other is null.
        this.productOptionId = other.productOptionId;
        this.optionId = other.optionId;
        this.name = other.name;
        this.optionCode = other.optionCode;
        this.required = other.required;
        // Adding or removing values through either object's list shows in both; giving one a new
        // list with setProductOptionValue leaves the other on the old one.
        this.productOptionValue = other.productOptionValue;
    }

    public String getProductOptionId() {
        return productOptionId;
    }

    public void setProductOptionId(String productOptionId) {
        this.productOptionId = productOptionId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public List<ProductOptionValue> getProductOptionValue() {
        return productOptionValue;
    }

    public void setProductOptionValue(List<ProductOptionValue> productOptionValue) {
        this.productOptionValue = productOptionValue;
    }

}
