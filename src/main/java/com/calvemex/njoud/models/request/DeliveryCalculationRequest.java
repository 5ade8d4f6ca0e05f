/*
 * Wraps one product identifier for a delivery calculation request.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.SerializedName;

public class DeliveryCalculationRequest {
    /**
     * Gson reads and writes this field under the key product_id, not under its Java name.
     */
    @SerializedName("product_id")
    private String prouctId;

    public String getProuctId() {
        return prouctId;
    }

    public void setProuctId(String prouctId) {
        this.prouctId = prouctId;
    }
}
