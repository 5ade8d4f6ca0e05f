/*
 * Groups the cart reply into product lines, each a CartProduct, and total lines, each a CartTotal,
 * kept in the order the JSON arrays list them.
 */
package com.calvemex.njoud.models.response.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cart: its products and its total lines.
 */
public class Cart {

    /**
     * This list is null, not empty, when the key is missing from the reply, and iterating it then
     * throws.
     */
    @SerializedName("products")
    @Expose
    private List<CartProduct> products;
    @SerializedName("totals")
    @Expose
    private List<CartTotal> totals;

    public List<CartProduct> getProducts() {
        return products;
    }

    public void setProducts(List<CartProduct> products) {
        this.products = products;
    }

    public List<CartTotal> getTotals() {
        return totals;
    }

    public void setTotals(List<CartTotal> totals) {
        this.totals = totals;
    }

}
