/*
 * Realm record for a fixed icon, filled by Gson from the id, name, image, code and status JSON
 * keys. Every value is kept as a string, including the id and status, so comparisons are done on
 * text.
 */
package com.calvemex.njoud.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class FixedIcon extends RealmObject {

    @Expose
    @SerializedName("fixed_icon_id")
    private String fixedIconId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("status")
    private String status;

    private String arabicName;
    private String englishName;

    public String getFixedIconId() {
        return fixedIconId;
    }

    public void setFixedIconId(String fixedIconId) {
        this.fixedIconId = fixedIconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

}
