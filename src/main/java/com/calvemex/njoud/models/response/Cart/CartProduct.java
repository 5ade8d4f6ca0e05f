/*
 * Holds one cart line as sent: the cart id that keys the quantity map in EditCartRequest, the
 * product id, name and thumbnail, the quantity, unit price and line total, the chosen options and
 * the product's size graphics. All JSON members are filled by Gson from the reply. The expanded
 * flag is set only by callers.
 */
package com.calvemex.njoud.models.response.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.Product.SizeGraphicsModel;

import java.util.List;

/**
 * One product line in the cart. Quantity and amounts are strings as sent.
 */
public class CartProduct {

    @SerializedName("cart_id")
    @Expose
    private String cartId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    /**
     * A string, so arithmetic needs parsing first; Integer.parseInt("2") gives 2, while a
     * non-numeric value throws at that point.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Price and total are strings as sent, and nothing here checks that the total equals price
     * times quantity.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * Each entry is a CartOption, and the list is null if the reply omits the key.
     */
    @SerializedName("option")
    @Expose
    private List<CartOption> option;
    /**
     * These entries describe the sizes whose ids key the size maps in AddCartRequest and
     * EditCartRequest.
     */
    @SerializedName("productsizegraphics")
    @Expose
    private List<SizeGraphicsModel> productsizegraphics;
    /**
     * Local display state only; never read from JSON.
     */
    private boolean expanded;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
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

    /**
     * Returns false until setExpanded(true) is called, since a freshly built object starts with
     * the primitive default.
     */
    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
