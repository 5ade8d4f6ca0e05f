/*
 * Holds one ordered product line as Gson parses it from a server reply: each @SerializedName gives
 * the JSON key a field is read from and written to, and a key missing from the JSON leaves its
 * field null. Quantity, amounts, rating and status stay strings exactly as sent, so callers parse
 * or display them themselves. The nested lists reuse the cart and product types for options,
 * totals and size points, and hold History entries under the history key. Getters return the
 * stored references, so changing a returned list changes this object.
 */
package com.calvemex.njoud.models.response.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.Cart.CartOption;
import com.calvemex.njoud.models.response.Cart.CartTotal;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.List;

/**
 * One ordered product as listed in the order history and the cupboard.
 */
public class OrderModel {

    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Kept as text; Gson reads a JSON number such as 2 into this String field as "2", so
     * arithmetic needs Integer.parseInt, which throws on a null or empty value.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Display text from the key price_with_currency; no numeric price is kept in this class, so
     * nothing here recomputes amounts.
     */
    @SerializedName("price_with_currency")
    @Expose
    private String priceWithCurrency;
    @SerializedName("total_with_currency")
    @Expose
    private String totalWithCurrency;
    /**
     * Reuses the cart's CartOption type, so an ordered line's options have the same shape as cart
     * options; a missing key gives null and an empty array gives an empty list.
     */
    @SerializedName("option")
    @Expose
    private List<CartOption> option;
    /**
     * Same key and type as Product uses, so size points read from either reply can be handled by
     * the same code.
     */
    @SerializedName("productsizegraphics")
    @Expose
    private List<SizeGraphicsModel> productsizegraphics;
    /**
     * Read as an array of CartTotal; a single JSON object under total_amount instead of an array
     * makes Gson fail the whole parse.
     */
    @SerializedName("total_amount")
    @Expose
    private List<CartTotal> totalAmount;
    /**
     * The Java name differs from the key history; only the annotation ties them, so renaming the
     * field is harmless but changing the annotation value is not.
     */
    @SerializedName("history")
    @Expose
    private List<History> historyList;
    /**
     * An id compared as text, so "5" and "05" differ under equals.
     */
    @SerializedName("current_order_status_id")
    @Expose
    private String currentOrderStatusId;
    /**
     * Text here, unlike the Float rating in Product, so a value arrives as a string such as "4.5".
     */
    @SerializedName("product_rating")
    @Expose
    private String productRating;
    @SerializedName("receipt")
    @Expose
    private String receipt;
    /**
     * The shipping fields keep their snake_case key names in Java, and their getters and setters
     * carry the underscores too.
     */
    @SerializedName("shipping_firstname")
    @Expose
    private String shipping_firstname;
    @SerializedName("shipping_lastname")
    @Expose
    private String shipping_lastname;
    @SerializedName("shipping_address")
    @Expose
    private String shipping_address;
    @SerializedName("shipping_city")
    @Expose
    private String shipping_city;
    @SerializedName("shipping_postcode")
    @Expose
    private String shipping_postcode;
    @SerializedName("shipping_country")
    @Expose
    private String shipping_country;
    /**
     * Local display state only; never read from JSON.
     */
    private boolean shown;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public String getTotalWithCurrency() {
        return totalWithCurrency;
    }

    public void setTotalWithCurrency(String totalWithCurrency) {
        this.totalWithCurrency = totalWithCurrency;
    }

    public List<CartOption> getOption() {
        return option;
    }

    public void setOption(List<CartOption> option) {
        this.option = option;
    }

    public List<SizeGraphicsModel> getProductsizegraphics() {
        return productsizegraphics;
    }

    public void setProductsizegraphics(List<SizeGraphicsModel> productsizegraphics) {
        this.productsizegraphics = productsizegraphics;
    }

    public List<CartTotal> getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(List<CartTotal> totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<History> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<History> historyList) {
        this.historyList = historyList;
    }

    public String getCurrentOrderStatusId() {
        return currentOrderStatusId;
    }

    public void setCurrentOrderStatusId(String currentOrderStatusId) {
        this.currentOrderStatusId = currentOrderStatusId;
    }

    public String getProductRating() {
        return productRating;
    }

    public void setProductRating(String productRating) {
        this.productRating = productRating;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getShipping_firstname() {
        return shipping_firstname;
    }

    public void setShipping_firstname(String shipping_firstname) {
        this.shipping_firstname = shipping_firstname;
    }

    public String getShipping_lastname() {
        return shipping_lastname;
    }

    public void setShipping_lastname(String shipping_lastname) {
        this.shipping_lastname = shipping_lastname;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getShipping_city() {
        return shipping_city;
    }

    public void setShipping_city(String shipping_city) {
        this.shipping_city = shipping_city;
    }

    public String getShipping_postcode() {
        return shipping_postcode;
    }

    public void setShipping_postcode(String shipping_postcode) {
        this.shipping_postcode = shipping_postcode;
    }

    public String getShipping_country() {
        return shipping_country;
    }

    public void setShipping_country(String shipping_country) {
        this.shipping_country = shipping_country;
    }

    /**
     * Named getShown rather than isShown; Gson reads fields directly, so the accessor name has no
     * effect on parsing.
     */
    public boolean getShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

}
