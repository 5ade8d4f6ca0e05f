/*
 * Request body that holds one order id, which Gson writes under the key order_id.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelRequest {

    @SerializedName("order_id")
    @Expose
    private String orderId;

    /**
     * The id is given at construction; setOrderId can still replace it afterwards.
     */
    public CancelRequest(String argOrderId) {
        this.orderId = argOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
