/*
 * Gson data holder for a product-list reply: a page of Product entries with the total count, page
 * size, an image base URL, filter options and a success flag, plus an AppError that can be
 * attached. Each annotated field maps to one JSON key through @SerializedName, and the getters and
 * setters only read or replace the stored references.
 */
package com.calvemex.njoud.models.response.Product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class ProductListResponse {

    /**
     * totalproducts is read as a String, so a caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    @SerializedName("totalproducts")
    @Expose
    private String totalproducts;
    @SerializedName("limit")
    @Expose
    private Integer limit;
    @SerializedName("data")
    @Expose
    private List<Product> data = null;
    @SerializedName("imagebaseurl")
    @Expose
    private String imagebaseurl;
    /**
     * The JSON key is spelled sucess. The initializer gives false when the key is missing, because
     * Gson keeps values set by a no-argument constructor.
     */
    @SerializedName("sucess")
    @Expose
    private Boolean sucess = false;
    @SerializedName("filter_option")
    @Expose
    private List<FilterOptions> filterOptions;
    /**
     * Has no annotations, so a default Gson instance binds it to a key named apperror; otherwise
     * it stays null until set.
     */
    private AppError apperror;

    public String getTotalproducts() {
        return totalproducts;
    }

    public void setTotalproducts(String totalproducts) {
        this.totalproducts = totalproducts;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public List<Product> getData() {
        return data;
    }

    public void setData(List<Product> data) {
        this.data = data;
    }

    public String getImagebaseurl() {
        return imagebaseurl;
    }

    public void setImagebaseurl(String imagebaseurl) {
        this.imagebaseurl = imagebaseurl;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public List<FilterOptions> getFilterOptions() {
        return filterOptions;
    }

    public void setFilterOptions(List<FilterOptions> filterOptions) {
        this.filterOptions = filterOptions;
    }

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
}
