package com.calvemex.njoud.models.request;

/**
 * Sent as cart_id; the field name is the wire name.
 */
public class RemoveCartRequest {

    private String cart_id;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

}
