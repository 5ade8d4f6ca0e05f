package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One avatar category (face, skin, hair and so on) from the bundled avatar JSON, with its pictures.
 */
public class AvatarItem {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Null when the key is missing, so check before iterating.
     */
    @SerializedName("images")
    @Expose
    private List<AvatarImageModel> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AvatarImageModel> getImages() {
        return images;
    }

    public void setImages(List<AvatarImageModel> images) {
        this.images = images;
    }

}
