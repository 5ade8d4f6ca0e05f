package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One filter choice offered with a product list.
 */
public class FilterOptions {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Local selection state only; never read from JSON.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
