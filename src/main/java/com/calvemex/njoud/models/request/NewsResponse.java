/*
 * Wraps a batch of news from the server: a total, a limit, the list of NewsModel items, an image
 * base URL and a success flag. It also holds an AppError that has no JSON annotation.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class NewsResponse {

    /**
     * The total arrives as a String while limit is an Integer, so comparing the two needs a parse
     * first.
     */
    @SerializedName("totalnews")
    @Expose
    private String totalnews;
    @SerializedName("limit")
    @Expose
    private Integer limit;
    /**
     * Starts null. If the data key is absent, the list stays null rather than empty.
     */
    @SerializedName("data")
    @Expose
    private List<NewsModel> data = null;
    @SerializedName("imagebaseurl")
    @Expose
    private String imagebaseurl;
    /**
     * Read from the key sucess and defaults to false. Gson keeps that default when the key is
     * missing, because it builds the object through the implicit no-argument constructor.
     */
    @SerializedName("sucess")
    @Expose
    private Boolean sucess = false;

    private AppError apperror;

    public String getTotalnews() {
        return totalnews;
    }

    public void setTotalnews(String totalnews) {
        this.totalnews = totalnews;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public List<NewsModel> getData() {
        return data;
    }

    public void setData(List<NewsModel> data) {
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

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }


}
