/*
 * Wraps the JSON "cart" object; despite the field name cartList, it holds a single Cart.
 */
package com.calvemex.njoud.models.response.Cart;

import com.google.gson.annotations.SerializedName;

public class Cartdetails {
    @SerializedName("cart")
    private Cart cartList;

    public Cart getCartList() {
        return cartList;
    }

    public void setCartList(Cart cart) {
        this.cartList = cart;
    }
}
