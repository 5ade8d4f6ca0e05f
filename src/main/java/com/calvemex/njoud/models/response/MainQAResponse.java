/*
 * Holds a Gson-decoded question-and-answer listing reply: a list of MainQAModel results, an image
 * base URL, a success flag and an app-level error.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainQAResponse {
    private AppError apperror;
    /**
     * Read from the key spelled "sucess", with no default, so it is null when that key is missing.
     */
    @SerializedName("sucess")
    @Expose
    private Boolean sucess;
    @SerializedName("imagebaseurl")
    @Expose
    private String imagebaseurl;
    /**
     *
     * @return
     * The apperror
     */
    public AppError getApperror() {
        return apperror;
    }

    /**
     *
     * @param apperror
     * The apperror
     */
    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }
    /**
     * This is set to null explicitly, so a reply without "result" yields null rather than an empty
     * list, and callers must check before iterating.
     */
    @SerializedName("result")
    @Expose
    private List<MainQAModel> result = null;

    public List<MainQAModel> getResult() {
        return result;
    }

    public void setResult(List<MainQAModel> result) {
        this.result = result;
    }

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public String getImagebaseurl() {
        return imagebaseurl;
    }

    public void setImagebaseurl(String imagebaseurl) {
        this.imagebaseurl = imagebaseurl;
    }
}
