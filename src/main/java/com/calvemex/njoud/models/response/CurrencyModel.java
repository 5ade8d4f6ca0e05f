/*
 * Describes one currency that serves as both a Gson-mapped JSON object and a Realm database row,
 * so the same instance can be parsed from a response and stored locally. All of its fields are
 * Strings, including the numeric-looking value and decimal place. Any arithmetic or formatting
 * must parse them first and handle bad input there.
 */
package com.calvemex.njoud.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CurrencyModel extends RealmObject {

    /**
     * This is the Realm primary key and must be unique per stored row. A plain copy of a duplicate
     * id throws, while copy-or-update replaces the earlier row instead of adding a second one.
     */
    @SerializedName("currency_id")
    @Expose
    @PrimaryKey
    private String currencyId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("symbol_left")
    @Expose
    private String symbolLeft;
    @SerializedName("symbol_right")
    @Expose
    private String symbolRight;
    @SerializedName("decimal_place")
    @Expose
    private String decimalPlace;
    /**
     * Kept as text, so it must be parsed before use as a number, and that parse fails if the text
     * is not numeric.
     */
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("date_modified")
    @Expose
    private String dateModified;

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbolLeft() {
        return symbolLeft;
    }

    public void setSymbolLeft(String symbolLeft) {
        this.symbolLeft = symbolLeft;
    }

    public String getSymbolRight() {
        return symbolRight;
    }

    public void setSymbolRight(String symbolRight) {
        this.symbolRight = symbolRight;
    }

    public String getDecimalPlace() {
        return decimalPlace;
    }

    public void setDecimalPlace(String decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

}
