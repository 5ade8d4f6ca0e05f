/*
 * Describes one chosen option by its option id and option value id, a display name and value, and
 * a code with its image. A second value and a second image sit beside the first pair, each
 * readable and settable on its own. All fields are strings taken as sent.
 */
package com.calvemex.njoud.models.response.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option chosen for a cart or order product. The "2" fields carry the colour part of a combined
 * colour/size option.
 */
public class CartOption {

    /**
     * The field names keep the snake-case wire names and the annotations repeat them, so renaming
     * only the Java field leaves the JSON key unchanged.
     */
    @SerializedName("product_option_id")
    @Expose
    private String product_option_id;
    /**
     * Together with product_option_id, this forms the same pair that the options map in
     * AddCartRequest holds as key and value.
     */
    @SerializedName("product_option_value_id")
    @Expose
    private String product_option_value_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("value2")
    @Expose
    private String value2;
    /**
     * "size", "color" or "colorsize".
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("code_image")
    @Expose
    private String code_image;
    /**
     * Pairs with value2 the same way code_image pairs with value.
     */
    @SerializedName("code_image2")
    @Expose
    private String code_image2;

    public String getProduct_option_id() {
        return product_option_id;
    }

    public void setProduct_option_id(String product_option_id) {
        this.product_option_id = product_option_id;
    }

    public String getProduct_option_value_id() {
        return product_option_value_id;
    }

    public void setProduct_option_value_id(String product_option_value_id) {
        this.product_option_value_id = product_option_value_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_image() {
        return code_image;
    }

    public void setCode_image(String code_image) {
        this.code_image = code_image;
    }

    public String getCode_image2() {
        return code_image2;
    }

    public void setCode_image2(String code_image2) {
        this.code_image2 = code_image2;
    }

}
