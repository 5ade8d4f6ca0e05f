/*
 * Holds a Gson-decoded reply for one question-and-answer thread: a list of QAModel results, an
 * image base URL and a success flag. It carries two error channels, an unannotated app-level error
 * and a QAError read from the JSON "error" key.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingleQAResponse {
    private AppError apperror;
    /**
     * Read from the key spelled "sucess"; it is null when that key is absent.
     */
    @SerializedName("sucess")
    @Expose
    private Boolean sucess;
    @SerializedName("imagebaseurl")
    @Expose
    private String imagebaseurl;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public QAError getError() {
        return error;
    }

    public void setError(QAError error) {
        this.error = error;
    }

    /**
     * This error is parsed from the reply body, while apperror is mapped only by field name, so a
     * failure can appear in either one.
     */
    @SerializedName("error")
    @Expose
    private QAError error;

    public Boolean getSucess() {
        return sucess;
    }

    public void setSucess(Boolean sucess) {
        this.sucess = sucess;
    }

    public List<QAModel> getResult() {
        return result;
    }

    public void setResult(List<QAModel> result) {
        this.result = result;
    }

    /**
     * Explicitly null by default; a reply without "result" gives null rather than an empty list.
     */
    @SerializedName("result")
    @Expose
    private List<QAModel> result = null;

    public String getImagebaseurl() {
        return imagebaseurl;
    }

    public void setImagebaseurl(String imagebaseurl) {
        this.imagebaseurl = imagebaseurl;
    }
}
