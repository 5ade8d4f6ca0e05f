/*
 * Wraps one Float under the key total; Float keeps about seven significant digits, so 123456.78 is
 * held as 123456.78125.
 */
package com.calvemex.njoud.models.response.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The amount to pay for a checkout.
 */
public class CheckoutTotal {

    @SerializedName("total")
    @Expose
    private Float total;

    public Float getTotal() {
        return total;
    }

    public void setTotal(Float total) {
        this.total = total;
    }

}
