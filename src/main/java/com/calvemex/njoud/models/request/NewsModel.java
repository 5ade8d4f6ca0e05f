/*
 * Describes one news article as Gson maps it from JSON: a name, id, photo, link, schedule start
 * and end, description and creation time. Every field is a String, including the schedule and
 * creation times, so any date handling must parse them and deal with their formats or with nulls
 * itself. Each field is bound by @SerializedName, so its Java name can differ from its JSON key.
 */
package com.calvemex.njoud.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("article_id")
    @Expose
    private String articleId;
    /**
     * Holds the value of article_photo as sent. NewsResponse carries its own imagebaseurl field
     * alongside a list of these items.
     */
    @SerializedName("article_photo")
    @Expose
    private String articlePhoto;
    @SerializedName("article_link")
    @Expose
    private String article_link;
    /**
     * Raw schedule string from article_scheduledon. No parsing or range check happens here, so an
     * end that comes before the start is kept as is.
     */
    @SerializedName("article_scheduledon")
    @Expose
    private String article_scheduledon;
    @SerializedName("article_scheduledends")
    @Expose
    private String article_scheduledends;
    @SerializedName("article_description")
    @Expose
    private String articleDescription;
    @SerializedName("createdon")
    @Expose
    private String createdon;

    /**
     * These accessors keep the underscore names of the link and schedule fields, unlike the
     * camelCase accessors further down.
     */
    public String getArticle_scheduledon() {
        return article_scheduledon;
    }

    public void setArticle_scheduledon(String article_scheduledon) {
        this.article_scheduledon = article_scheduledon;
    }

    public String getArticle_scheduledends() {
        return article_scheduledends;
    }

    public void setArticle_scheduledends(String article_scheduledends) {
        this.article_scheduledends = article_scheduledends;
    }

    public String getArticle_link() {
        return article_link;
    }

    public void setArticle_link(String article_link) {
        this.article_link = article_link;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArticlePhoto() {
        return articlePhoto;
    }

    public void setArticlePhoto(String articlePhoto) {
        this.articlePhoto = articlePhoto;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }

    public String getCreatedon() {
        return createdon;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }
}
