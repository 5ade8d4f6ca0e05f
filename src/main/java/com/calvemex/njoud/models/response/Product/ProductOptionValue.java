/*
 * Gson data holder for one selectable value of a product option, pairing the server's identifiers,
 * images, stock, price, points and weight with a local selected flag. Every server value is kept
 * as a String exactly as received, so any arithmetic needs parsing by the caller. A parallel set
 * of id, name and image fields lives under keys ending in 2, and each of those fields has its own
 * accessor pair.
 */
package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductOptionValue {

    /**
     * product_option_value_id and option_value_id are separate keys and separate fields; nothing
     * here derives one from the other.
     */
    @SerializedName("product_option_value_id")
    @Expose
    private String productOptionValueId;

    /**
     * The ...2 keys (option_value_id2, code_image2, product_option_value_name2) fill their own
     * fields only. Nothing copies or falls back between them and their plain counterparts, so a
     * missing key leaves just that field null.
     */
    @SerializedName("option_value_id2")
    @Expose
    private String optionValueId2;

    @SerializedName("option_value_id")
    @Expose
    private String optionValueId;
    @SerializedName("code_image")
    @Expose
    private String codeImage;
    @SerializedName("code_image2")
    @Expose
    private String codeImage2;
    /**
     * quantity and subtract are raw strings: a missing key gives null, not zero or false.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Price comes in up to four independent forms: price, price_prefix, price_without_currency and
     * price_with_currency. Nothing here keeps them consistent with each other.
     */
    @SerializedName("price")
    @Expose
    private String price;

    /**
     * Points and weight each arrive as a value plus a separate prefix string; combining a prefix
     * with its value is left to callers.
     */
    @SerializedName("points")
    @Expose
    private String points;
    @SerializedName("points_prefix")
    @Expose
    private String pointsPrefix;
    @SerializedName("weight")
    @Expose
    private String weight;
    @SerializedName("weight_prefix")
    @Expose
    private String weightPrefix;
    @SerializedName("product_option_value_name")
    @Expose
    private String productOptionValueName;

    @SerializedName("price_without_currency")
    @Expose
    private String priceWithoutCurrency;
    @SerializedName("price_with_currency")
    @Expose
    private String priceWithCurrency;

    @SerializedName("product_option_value_name2")
    @Expose
    private String productOptionValueName2;
    @SerializedName("subtract")
    @Expose
    private String subtract;

    @SerializedName("price_prefix")
    @Expose
    private String pricePrefix;

    /**
     * Has no annotations and starts false. A default Gson instance would still bind a selected key
     * if the reply contained one.
     */
    private boolean selected;

    public String getProductOptionValueId() {
        return productOptionValueId;
    }

    public void setProductOptionValueId(String productOptionValueId) {
        this.productOptionValueId = productOptionValueId;
    }

    public String getOptionValueId() {
        return optionValueId;
    }

    public void setOptionValueId(String optionValueId) {
        this.optionValueId = optionValueId;
    }

    public String getOptionValueId2() {
        return optionValueId2;
    }

    public void setOptionValueId2(String optionValueId2) {
        this.optionValueId2 = optionValueId2;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSubtract() {
        return subtract;
    }

    public void setSubtract(String subtract) {
        this.subtract = subtract;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCodeImage() {
        return codeImage;
    }

    public void setCodeImage(String codeImage) {
        this.codeImage = codeImage;
    }

    public String getCodeImage2() {
        return codeImage2;
    }

    public void setCodeImage2(String codeImage2) {
        this.codeImage2 = codeImage2;
    }

    public String getPriceWithCurrency() {
        return priceWithCurrency;
    }

    public void setPriceWithCurrency(String priceWithCurrency) {
        this.priceWithCurrency = priceWithCurrency;
    }

    public String getPriceWithoutCurrency() {
        return priceWithoutCurrency;
    }

    public void setPriceWithoutCurrency(String priceWithoutCurrency) {
        this.priceWithoutCurrency = priceWithoutCurrency;
    }

    public String getPricePrefix() {
        return pricePrefix;
    }

    public void setPricePrefix(String pricePrefix) {
        this.pricePrefix = pricePrefix;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPointsPrefix() {
        return pointsPrefix;
    }

    public void setPointsPrefix(String pointsPrefix) {
        this.pointsPrefix = pointsPrefix;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightPrefix() {
        return weightPrefix;
    }

    public void setWeightPrefix(String weightPrefix) {
        this.weightPrefix = weightPrefix;
    }

    public String getProductOptionValueName() {
        return productOptionValueName;
    }

    public void setProductOptionValueName(String productOptionValueName) {
        this.productOptionValueName = productOptionValueName;
    }

    public String getProductOptionValueName2() {
        return productOptionValueName2;
    }

    public void setProductOptionValueName2(String productOptionValueName2) {
        this.productOptionValueName2 = productOptionValueName2;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
