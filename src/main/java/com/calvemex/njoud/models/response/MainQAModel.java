/*
 * Holds one Q&A set as sent: an id, name, description, image path, link and a validity window
 * given as from and to dates. Every field is a string mapped through @SerializedName, so nothing
 * here parses the dates or builds the full image address.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One Q&A set in the main list; the image is joined to the reply's imagebaseurl.
 */
public class MainQAModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Only a part of the address; it is complete only after joining it to the reply's
     * imagebaseurl.
     */
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Kept as a raw string, with no check that it is well formed.
     */
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * Validity dates are raw strings; "0000-00-00" means unset.
     */
    @SerializedName("fromdate")
    @Expose
    private String fromdate;
    /**
     * Uses the same format as fromdate, so an unset end also reads "0000-00-00" and must be tested
     * for before any date parsing.
     */
    @SerializedName("todate")
    @Expose
    private String todate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFromdate() {
        return fromdate;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

}
