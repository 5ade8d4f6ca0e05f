package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.AppError;

import java.util.List;

/**
 * Reply for one news article; the article comes back as a list under "result".
 */
public class NewsDetailResponse {

    /**
     * Not annotated, so Gson binds it by the field name "apperror".
     */
    private AppError apperror;
    /**
     * Null when the key is absent; unboxing it then throws.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Callers show only the first entry.
     */
    @SerializedName("result")
    @Expose
    private List<NewsModel> result;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<NewsModel> getResult() {
        return result;
    }

    public void setResult(List<NewsModel> result) {
        this.result = result;
    }

}
