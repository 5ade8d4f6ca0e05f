/*
 * Carries one image path read from the JSON key image.
 */
package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One additional product image path.
 */
public class ExtraImage {

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Declaring the one-argument constructor removes Java's implicit no-argument one, so this
     * restores new ExtraImage().
     */
    public ExtraImage() {
    }

    public ExtraImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
