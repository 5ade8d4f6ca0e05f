/*
 * Carries one product id, set only through the constructor, without accessors.
 */
package com.calvemex.njoud.models.request;

public class ProductDetailRequest {

    private String product_id;
    public ProductDetailRequest(String product_id) {
        this.product_id = product_id;
    }
}
