/*
 * Maps one product object from a server reply onto fields through Gson, each @SerializedName
 * naming the JSON key it reads and writes, and a missing key leaves its field null. Price is kept
 * twice, as display text and as text without currency, while rating alone is numeric. Options,
 * extra images and size points arrive as nested arrays of ProductOptions, ExtraImage and
 * SizeGraphicsModel, and getters hand back those list references directly.
 */
package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product as returned by the product list and product detail calls.
 */
public class Product {

    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Stock as a string; "0" or empty means out of stock.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("price_with_currency")
    @Expose
    private String priceWithCurrency;
    /**
     * Still a string; to compute with it, parse it, e.g. Float.parseFloat("12.50") gives 12.5, and
     * a null or non-numeric value throws.
     */
    @SerializedName("price_without_currency")
    @Expose
    private String priceWithoutCurrency;
    /**
     * Boxed Float so a missing rating stays null rather than 0; unboxing it into a float in that
     * case throws NullPointerException.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;
    /**
     * A missing key gives null and an empty array an empty list, so code that iterates it checks
     * for null first.
     */
    @SerializedName("options")
    @Expose
    private List<ProductOptions> options;
    /**
     * The field and its accessors keep the snake_case key name extra_image.
     */
    @SerializedName("extra_image")
    @Expose
    private List<ExtraImage> extra_image;
    /**
     * Same key and type as in OrderModel, so a product's size points and an ordered line's are
     * parsed alike.
     */
    @SerializedName("productsizegraphics")
    @Expose
    private List<SizeGraphicsModel> productsizegraphics;
    /**
     * A single image path, separate from the per-point list above.
     */
    @SerializedName("size_graphics_image")
    @Expose
    private String sizeGraphicsImage;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public List<ProductOptions> getOptions() {
        return options;
    }

    public void setOptions(List<ProductOptions> options) {
        this.options = options;
    }

    public List<ExtraImage> getExtra_image() {
        return extra_image;
    }

    public void setExtra_image(List<ExtraImage> extra_image) {
        this.extra_image = extra_image;
    }

    public List<SizeGraphicsModel> getProductsizegraphics() {
        return productsizegraphics;
    }

    public void setProductsizegraphics(List<SizeGraphicsModel> productsizegraphics) {
        this.productsizegraphics = productsizegraphics;
    }

    public String getSizeGraphicsImage() {
        return sizeGraphicsImage;
    }

    public void setSizeGraphicsImage(String sizeGraphicsImage) {
        this.sizeGraphicsImage = sizeGraphicsImage;
    }

}
