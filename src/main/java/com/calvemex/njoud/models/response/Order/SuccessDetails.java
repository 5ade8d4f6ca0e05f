/*
 * Wraps the array under the key order as a list of OrderModel items; a missing key leaves it null,
 * and an empty array gives an empty list.
 */
package com.calvemex.njoud.models.response.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of "success_details": the ordered products.
 */
public class SuccessDetails {

    @SerializedName("order")
    @Expose
    private List<OrderModel> order;

    public List<OrderModel> getOrder() {
        return order;
    }

    public void setOrder(List<OrderModel> order) {
        this.order = order;
    }

}
