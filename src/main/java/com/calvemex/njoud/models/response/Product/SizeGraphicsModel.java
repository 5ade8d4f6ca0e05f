/*
 * Maps one size point from JSON through Gson into string fields: id, image_sizegraphics_xid, a
 * tag, the entered value, a left and top position and a unit. Nothing is converted, so positions
 * arrive as text and a missing key leaves its field null.
 */
package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One measuring point on a product's size graphic, with its position and the entered value.
 */
public class SizeGraphicsModel {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The field and its accessors keep the snake_case key name.
     */
    @SerializedName("image_sizegraphics_xid")
    @Expose
    private String image_sizegraphics_xid;
    @SerializedName("image_size_tag")
    @Expose
    private String imageSizeTag;
    /**
     * The value the user entered; empty or "0" means not filled.
     */
    @SerializedName("image_size_value")
    @Expose
    private String imageSizeValue;
    /**
     * Position as text; to place a view, parse it first, e.g. Float.parseFloat("12.5") gives
     * 12.5f, and an empty string throws NumberFormatException.
     */
    @SerializedName("pos_left")
    @Expose
    private String posLeft;
    @SerializedName("pos_top")
    @Expose
    private String posTop;
    @SerializedName("sizeunit")
    @Expose
    private String sizeunit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_sizegraphics_xid() {
        return image_sizegraphics_xid;
    }

    public void setImage_sizegraphics_xid(String image_sizegraphics_xid) {
        this.image_sizegraphics_xid = image_sizegraphics_xid;
    }

    public String getImageSizeTag() {
        return imageSizeTag;
    }

    public void setImageSizeTag(String imageSizeTag) {
        this.imageSizeTag = imageSizeTag;
    }

    public String getImageSizeValue() {
        return imageSizeValue;
    }

    public void setImageSizeValue(String imageSizeValue) {
        // Stores the string as given with no check, so callers decide what counts as filled.
        this.imageSizeValue = imageSizeValue;
    }

    public String getPosLeft() {
        return posLeft;
    }

    public void setPosLeft(String posLeft) {
        this.posLeft = posLeft;
    }

    public String getPosTop() {
        return posTop;
    }

    public void setPosTop(String posTop) {
        this.posTop = posTop;
    }

    public String getSizeunit() {
        return sizeunit;
    }

    public void setSizeunit(String sizeunit) {
        this.sizeunit = sizeunit;
    }

}
