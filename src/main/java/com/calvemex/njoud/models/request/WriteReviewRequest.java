/*
 * Holds one product review tied to an order: the product and order ids, the name shown with the
 * review, the text and a rating. Callers fill the values through setters, and Gson serializes
 * them.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Review body for an ordered product.
 */
public class WriteReviewRequest {

    /**
     * Unlike the other fields, this one has no annotation, so its JSON key comes from the field
     * name itself, product_id.
     */
    private String product_id;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * A boxed Float, so an unset rating stays null instead of becoming 0; no range is enforced
     * here.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

}
