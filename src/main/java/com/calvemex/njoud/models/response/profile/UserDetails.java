/*
 * Maps a user object through Gson into string fields plus a list of NotificationModel entries.
 * Identity and contact keys match ProfileModel, while date_added and last_order_date add dates as
 * text and notifications nests a list. A missing key leaves its field null, and an empty
 * notifications array gives an empty list.
 */
package com.calvemex.njoud.models.response.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvemex.njoud.models.response.NotificationModel;

import java.util.List;

/**
 * The user returned by sign-in.
 */
public class UserDetails {

    /**
     * The same key as in ProfileModel, so both types hold the id as a string.
     */
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    /**
     * Kept apart from telephone, as in ProfileModel.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * An id only; the address itself is not part of this object.
     */
    @SerializedName("address_id")
    @Expose
    private String addressId;
    /**
     * Registration time as "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    /**
     * Text as sent, with no format stated here; it is null when the key is missing, so check
     * before parsing.
     */
    @SerializedName("last_order_date")
    @Expose
    private String lastOrderDate;
    /**
     * The Java name differs from the key notifications; only the annotation ties them.
     */
    @SerializedName("notifications")
    @Expose
    private List<NotificationModel> notificationModelList;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Returns the raw text; parsing needs a pattern matching the stored format, and the result
     * depends on the parser's time zone since the text names none.
     */
    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getLastOrderDate() {
        return lastOrderDate;
    }

    public void setLastOrderDate(String lastOrderDate) {
        this.lastOrderDate = lastOrderDate;
    }

    /**
     * Returns the stored list itself, so changes to it are seen by every holder of this object.
     */
    public List<NotificationModel> getNotificationModelList() {
        return notificationModelList;
    }

    public void setNotificationModelList(List<NotificationModel> notificationModelList) {
        this.notificationModelList = notificationModelList;
    }

}
