/*
 * Holds the single value a cupboard request sends; Gson writes the field under its annotated key,
 * and callers fill it with the setter.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The cupboard category is sent as category_id.
 */
public class CupboardRequest {

    @SerializedName("category_id")
    @Expose
    private String categoryId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

}
